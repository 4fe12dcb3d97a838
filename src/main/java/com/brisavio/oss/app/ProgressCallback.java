/*
 * Adds progress reports, with current and total size, to Callback.
 */
package com.brisavio.oss.app;

public interface ProgressCallback<Request, Result> extends Callback<Request, Result> {
    public void onProgress(Request request, long currentSize, long totalSize);
}
