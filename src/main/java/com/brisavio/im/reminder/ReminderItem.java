package com.brisavio.im.reminder;

/**
 * An unread count shown on a tab.
 */
public class ReminderItem {
    private final int id;
    private int unread;

    public ReminderItem(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int unread() {
        return unread;
    }

    void setUnread(int unread) {
        this.unread = unread;
    }
}
