package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK (not served): result codes of the IM server.
 */
public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EPASSWORD = 302;
    int RES_FORBIDDEN = 403;
    int RES_ENONEXIST = 404;
    int RES_ETIMEOUT = 408;
    int RES_EPARAM = 414;
    int RES_ECONNECTION = 415;
    int RES_EUNKNOWN = 500;
    int RES_EXCEPTION = 1000;
}
