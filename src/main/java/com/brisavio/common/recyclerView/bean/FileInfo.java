/*
 * A greenDAO entity row that describes one stored file. The no-argument constructor and the
 * setters let the DAO build rows, and the full constructor takes the id as well.
 */
package com.brisavio.common.recyclerView.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A file kept by the app: its name, path and size.
 */
@Entity
public class FileInfo {
    /**
     * A null id on insert lets the database assign the next value.
     */
    @Id(autoincrement = true)
    private Long id;
    private String fileName;
    private String filePath;
    /**
     * A primitive, so it defaults to 0 rather than null.
     */
    private long fileSize;

    public FileInfo(Long id, String fileName, String filePath, long fileSize) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    public FileInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
