package com.netease.nim.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * Stand-in for the NIM UIKit's picked photo (not served): a local image file.
 */
public class PhotoInfo implements Serializable {
    private int imageId;
    private String filePath;
    private String absolutePath;
    private long size;
    private boolean choose;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
