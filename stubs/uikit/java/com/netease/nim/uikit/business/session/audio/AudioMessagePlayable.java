package com.netease.nim.uikit.business.session.audio;

/**
 * Stand-in for the NIM UIKit's playable audio message (not served): only the type that the app's
 * AudioPlayingBean holds.
 */
public class AudioMessagePlayable {
}
