/*
 * Event codes shared as plain static int fields. The main-activity refresh code sits apart from
 * the 401–411 block.
 */
package com.brisavio.base;

/**
 * Codes carried by events. Values 401 to 411 cover friend requests, feedback, downloads and
 * refreshes.
 */
public class EventBusCode {
    /**
     * Value 0 lies outside the 401–411 block, so it cannot equal any of those codes.
     */
    public static  int MAINACTIVITY_REFLASH = 0;

    public static int FRIEND_ADD_AGREE = 401;
    public static int FRIEND_ADD_REFUSE = 402;
    public static int FRIEND_ACCTPT_SUCCESS = 403;
    public static int FRIEND_RUFUSE_SUCCESS = 404;

    public static int FEEDBACK_SHOW_FLOAT = 405;
    public static int FEEDBACK_SHOW_FLOAT_CUT = 406;
    public static int FEEDBACK_CLOSE = 407;
    public static int FILE_DOLWNLOAD_DONE = 408;
    public static int REFLASH = 409;


    public static int REFLASH_MESSAGE_NUM = 410;
    public static int REFLASH_ME = 411;
}
