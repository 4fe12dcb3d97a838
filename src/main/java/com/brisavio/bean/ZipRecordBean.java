/*
 * Records two boolean outcomes, a zip download and an UpZip step, which start false until a setter
 * marks them.
 */
package com.brisavio.bean;

public class ZipRecordBean {
    private boolean isDownloadZipSuccess;
    private boolean isUpZipSuccess;

    /**
     * Explicitly sets both flags to false, which is also the Java default, so a new record reports
     * neither step as succeeded.
     */
    public ZipRecordBean(){
        this.isDownloadZipSuccess = false;
        this.isUpZipSuccess = false;
    }

    public boolean isIsDownloadZipSuccess() {
        return isDownloadZipSuccess;
    }

    public void setIsDownloadZipSuccess(boolean isDownloadZipSuccess) {
        this.isDownloadZipSuccess = isDownloadZipSuccess;
    }

    public boolean isIsUpZipSuccess() {
        return isUpZipSuccess;
    }

    public void setIsUpZipSuccess(boolean isUpZipSuccess) {
        this.isUpZipSuccess = isUpZipSuccess;
    }
}
