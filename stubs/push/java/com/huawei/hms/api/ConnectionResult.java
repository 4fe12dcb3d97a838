package com.huawei.hms.api;

/**
 * Stand-in for Huawei's HMS push (push service, not rebuilt): why a connection failed.
 */
public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
