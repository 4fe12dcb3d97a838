package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NIM SDK (not served): an event listener, called on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
