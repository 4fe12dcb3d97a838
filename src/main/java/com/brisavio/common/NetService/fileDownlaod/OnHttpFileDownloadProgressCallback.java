/*
 * Receives download progress as current and total counts plus completion.
 */
package com.brisavio.common.NetService.fileDownlaod;

public interface OnHttpFileDownloadProgressCallback {

    void onProgress(long current, long total, boolean isDone);
}
