package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK (not served): the client's online status.
 */
public enum StatusCode {
    INVALID, UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, SYNCING, LOGINED, KICKOUT, KICK_BY_OTHER_CLIENT,
    FORBIDDEN, VER_ERROR, PWD_ERROR;

    /** True when the client gives up and the user has to log in again. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == VER_ERROR
                || this == PWD_ERROR;
    }
}
