package com.huawei.hms.support.api.client;

/**
 * Stand-in for Huawei's HMS push (push service, not rebuilt).
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
