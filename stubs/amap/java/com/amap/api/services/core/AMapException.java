package com.amap.api.services.core;

/**
 * Stand-in for AMap's search SDK (a search server): a search's outcome code; 1000 is success.
 */
public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
