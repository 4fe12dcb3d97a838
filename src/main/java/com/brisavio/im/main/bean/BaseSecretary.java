/*
 * Abstract contract for a secretary feed entry: title, content, cover, id, release timestamp, and
 * a URL to open that depends on a context.
 */
package com.brisavio.im.main.bean;

import android.content.Context;

public abstract class BaseSecretary {
    public abstract String getContent();

    public abstract String getTitle();

    public abstract int getId();

    public abstract String getCover();

    public abstract long getTime();

    public abstract String getRealUrl(Context context);

}
