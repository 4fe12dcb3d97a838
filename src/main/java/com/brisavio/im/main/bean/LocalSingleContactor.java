/*
 * Holds one contact's id, name, mobile number and photo as plain mutable fields.
 */
package com.brisavio.im.main.bean;

import android.graphics.Bitmap;

/**
 * One phone-book contact (its first number) for the employee picker.
 */
public class LocalSingleContactor {
    private long id;
    private String name;
    private String mobile;
    /**
     * A decoded photo held in memory; null until it is set, so views must cope with it being
     * absent.
     */
    private Bitmap bitmap;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
