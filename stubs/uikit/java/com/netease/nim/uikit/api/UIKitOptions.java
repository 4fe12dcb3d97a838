package com.netease.nim.uikit.api;

import com.netease.nimlib.sdk.media.record.RecordType;

/**
 * Stand-in for the NIM UIKit's options (not served).
 */
public class UIKitOptions {
    /** Format of recorded audio. */
    public RecordType audioRecordType = RecordType.AAC;
    /** Longest recording, in seconds. */
    public int audioRecordMaxTime = 120;
    /** Where the UIKit keeps its files; the app's cache when null. */
    public String appCacheDir;
}
