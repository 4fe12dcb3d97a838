package com.huawei.hms.support.api.push;

/**
 * Stand-in for Huawei's HMS push (push service, not rebuilt): the answer to a token request; the
 * token itself reaches the app's PushReceiver.
 */
public class TokenResult {
}
