/*
 * A greenDAO entity that stores one launch advertisement: its picture's uuid, where a tap leads,
 * its sort position and its place in the rotation. The all-fields constructor and the empty one
 * let greenDAO build objects both from full rows and field by field.
 */
package com.brisavio.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A launch advertisement; its picture is the file STORAGE_PICTURE_ADVERTISE/imageUuid. index runs
 * from 1 and decides which one shows next.
 */
@Entity
public class AdvertiseBean {
    /**
     * Row key. Being a primitive long it is never null, so the caller must supply a value before
     * inserting.
     */
    @Id
    private long id;
    private String imageUuid;
    private int innerPage;
    private String outerUrl;
    private int sortPosition;
    private String title;
    /**
     * Runs from 1, per the class comment; an unset index stays 0 and so lies below every real
     * position.
     */
    private int index;

    /**
     * Arguments follow the field order: id, imageUuid, innerPage, outerUrl, sortPosition, title,
     * index.
     */
    public AdvertiseBean(long id, String imageUuid, int innerPage, String outerUrl,
            int sortPosition, String title, int index) {
        this.id = id;
        this.imageUuid = imageUuid;
        this.innerPage = innerPage;
        this.outerUrl = outerUrl;
        this.sortPosition = sortPosition;
        this.title = title;
        this.index = index;
    }

    public AdvertiseBean() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUuid() {
        return this.imageUuid;
    }

    public void setImageUuid(String imageUuid) {
        this.imageUuid = imageUuid;
    }

    public int getInnerPage() {
        return this.innerPage;
    }

    public void setInnerPage(int innerPage) {
        this.innerPage = innerPage;
    }

    public String getOuterUrl() {
        return this.outerUrl;
    }

    public void setOuterUrl(String outerUrl) {
        this.outerUrl = outerUrl;
    }

    public int getSortPosition() {
        return this.sortPosition;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
