package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Stand-in internals of the NIM SDK: a pending call. The outcome is kept until a callback is set,
 * and is always handed over on the main thread.
 */
public class Future<T> implements InvocationFuture<T> {
    private RequestCallback<T> callback;
    private boolean done;
    private T result;
    private int code;
    private Throwable error;

    @Override
    public void setCallback(RequestCallback<T> callback) {
        synchronized (this) {
            this.callback = callback;
            if (!done) {
                return;
            }
        }
        deliver();
    }

    void success(T value) {
        finish(value, 200, null);
    }

    void failed(int failure) {
        finish(null, failure, null);
    }

    void exception(Throwable e) {
        finish(null, 0, e);
    }

    private void finish(T value, int failure, Throwable e) {
        synchronized (this) {
            result = value;
            code = failure;
            error = e;
            done = true;
            if (callback == null) {
                return;
            }
        }
        deliver();
    }

    private void deliver() {
        ImCore.get().onMain(new Runnable() {
            @Override
            public void run() {
                RequestCallback<T> cb;
                synchronized (Future.this) {
                    cb = callback;
                    callback = null;
                }
                if (cb == null) {
                    return;
                }
                if (error != null) {
                    cb.onException(error);
                } else if (code == 200) {
                    cb.onSuccess(result);
                } else {
                    cb.onFailed(code);
                }
            }
        });
    }
}
