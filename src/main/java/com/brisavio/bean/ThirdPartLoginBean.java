/*
 * Which third-party login the page asked for, as an int code that matches TYPE_QQ or TYPE_WECHAT.
 * An unset type stays 0, which matches neither.
 */
package com.brisavio.bean;

/**
 * JS "thirdPartLogin": type 1 = QQ, 2 = WeChat.
 */
public class ThirdPartLoginBean {
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
