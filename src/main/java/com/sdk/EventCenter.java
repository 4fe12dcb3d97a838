/*
 * Carries an event code and a payload that are set once in a constructor and only read afterwards;
 * the one-argument form leaves data null.
 */
package com.sdk;

/**
 * An EventBus event: a code from EventBusCode and an optional payload.
 */
public class EventCenter<T> {
    private int eventCode;
    private T data;

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
