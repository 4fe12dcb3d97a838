package com.brisavio.im.reminder;

public class ReminderSettings {
    public static final int MAX_UNREAD_SHOW_NUMBER = 99;

    /**
     * The badge text: the count, or "99+" above 99.
     */
    public static String unreadMessageShowRule(int unread) {
        return unread > MAX_UNREAD_SHOW_NUMBER ? MAX_UNREAD_SHOW_NUMBER + "+" : String.valueOf(Math.max(unread, 0));
    }
}
