/*
 * Callback contract reporting downloaded bytes against total bytes, plus a completion flag.
 */
package com.brisavio.common.NetService.fileDownlaod;

public  interface DownloadrogressListener {
     /**
      * 进度的回调方法
      */
     void onProgress(long currentBytes, long totalBytes, boolean done);
}
