/*
 * Describes a file before upload: its extension, name and size in bytes, sent so the backend can
 * return an upload signature. The empty constructor and setters let a JSON library read and write
 * it.
 */
package com.brisavio.bean;

/**
 * Request body of Constants.GET_UPLOAD_SIGNATURE: the file the client is about to upload.
 */
public class FileUploadBean {
    /** The file's extension, e.g. "png". */
    private String fileNameType;
    private String fileName;
    /** The file's size in bytes. */
    private long fileSize;

    public FileUploadBean() {
    }

    /**
     * Arguments are extension, name, size; for example, ("png", "photo.png", 2048) describes a 2
     * KB picture.
     */
    public FileUploadBean(String fileNameType, String fileName, long fileSize) {
        this.fileNameType = fileNameType;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public String getFileNameType() {
        return fileNameType;
    }

    public void setFileNameType(String fileNameType) {
        this.fileNameType = fileNameType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
