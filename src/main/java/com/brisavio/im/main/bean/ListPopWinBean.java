/*
 * Abstract contract for a popup list entry: display text plus a resource id.
 */
package com.brisavio.im.main.bean;

public abstract class ListPopWinBean {
    public abstract String getContent();

    public abstract int getResId();
}
