package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK (not served): a pending call; its callback runs on the main thread.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
