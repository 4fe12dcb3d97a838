/*
 * Callback that reports how much of an upload body has been written.
 */
package com.brisavio.common.NetService;

/**
 * Bytes of an upload written so far, of contentLength; done once all are written.
 */
public interface UploadProgressListener {
    void onProgress(long currentBytes, long contentLength, boolean done);
}
