package com.netease.nim.uikit.common.media.audioplayer;

/**
 * Stand-in for the NIM UIKit's audio player control (not served): only the listener type that the
 * app's AudioPlayingBean holds; nothing here plays audio.
 */
public class BaseAudioControl {

    public interface AudioControlListener {
    }
}
