/*
 * Fills the BaseSecretary contract for a row that only carries a time: every text getter returns
 * an empty string, the cover is null and the id is 0.
 */
package com.brisavio.im.main.bean;

import android.content.Context;

/**
 * A time separator row of the secretary feed: only its time (epoch milliseconds) is shown.
 */
public class SecretaryTimeBean extends BaseSecretary {
    private long time;

    /**
     * Leaves time at 0 until setTime is called.
     */
    public SecretaryTimeBean() {
    }

    public SecretaryTimeBean(long time) {
        this.time = time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public String getCover() {
        return null;
    }

    @Override
    public String getRealUrl(Context context) {
        return "";
    }
}
