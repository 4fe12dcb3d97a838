package com.netease.nimlib.sdk.event.model;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK (not served): a published event (such as an online state) of an
 * account.
 */
public class Event implements Serializable {
    private final int eventType;
    private final String publisherAccount;
    private final long publishTime;

    public Event(int eventType, String publisherAccount, long publishTime) {
        this.eventType = eventType;
        this.publisherAccount = publisherAccount;
        this.publishTime = publishTime;
    }

    public int getEventType() {
        return eventType;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
