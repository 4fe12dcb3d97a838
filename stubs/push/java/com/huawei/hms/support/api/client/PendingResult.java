package com.huawei.hms.support.api.client;

/**
 * Stand-in for Huawei's HMS push (push service, not rebuilt): a result handed to its callback.
 */
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
