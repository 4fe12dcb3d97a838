package com.netease.nimlib.sdk;

/**
 * Stand-in for the NIM SDK (not served): start-up options.
 */
public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
