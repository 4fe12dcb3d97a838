/*
 * Holds the storage location returned for an upload: the bucket, the directory and the uuid that
 * names the object. A JSON reader fills the fields through the setters.
 */
package com.brisavio.bean;

/**
 * The backend's answer to Constants.GET_UPLOAD_SIGNATURE: where the file goes in object storage.
 * The object key is uploadDir + "/" + uuid (just uuid without a directory); the uuid is what the
 * feedback then refers to.
 */
public class FileUploadSignatureBean {
    private String bucketName;
    /**
     * For example, uploadDir "a/b" with uuid "x" gives the key "a/b/x". An empty directory leaves
     * the key as the uuid alone.
     */
    private String uploadDir;
    private String uuid;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getUploadDir() {
        return uploadDir;
    }

    public void setUploadDir(String uploadDir) {
        this.uploadDir = uploadDir;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
