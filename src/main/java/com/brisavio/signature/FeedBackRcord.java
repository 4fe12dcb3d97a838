/*
 * Static store for the feedback text, phone and mode between screens.
 */
package com.brisavio.signature;

public class FeedBackRcord {
    public static String phoneNum;
    public static String content;
    public static int type;
}
