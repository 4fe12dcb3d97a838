package com.netease.nim.uikit.common.media.audioplayer;

/**
 * Stand-in for the NIM UIKit's playable audio (not served).
 */
public interface Playable {
    long getDuration();

    String getPath();

    boolean isAudioEqual(Playable audio);
}
