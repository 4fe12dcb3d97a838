/*
 * Holds a picture preview request: the list of pictures and the position of the one to open first.
 */
package com.brisavio.base;

import java.util.List;

/**
 * JS "imgPreview": the pictures to show ({url, uuid} objects) and the one to start at.
 */
public class ImgAttachment {
    /**
     * Position in imgList of the picture shown first; 0 is the first picture.
     */
    private int index;
    private List<Object> imgList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Object> getImgList() {
        return imgList;
    }

    public void setImgList(List<Object> imgList) {
        this.imgList = imgList;
    }
}
