package com.netease.nim.uikit.common.media.audioplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the NIM UIKit's audio player control (not served): plays one Playable with
 * Android's MediaPlayer and reports to a listener.
 */
public class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    private MediaPlayer player;
    private Playable current;

    public boolean startPlayAudio(Playable playable, final AudioControlListener listener) {
        stopAudio();
        current = playable;
        player = new MediaPlayer();
        try {
            player.setDataSource(playable.getPath());
            player.prepare();
        } catch (IOException | RuntimeException e) {
            stopAudio();
            return false;
        }
        player.setOnCompletionListener(mp -> {
            Playable done = current;
            stopAudio();
            if (listener != null) {
                listener.onEndPlay(done);
            }
        });
        player.start();
        if (listener != null) {
            listener.onAudioControllerReady(playable);
        }
        return true;
    }

    public boolean isPlayingAudio() {
        return player != null;
    }

    public Playable getPlayingAudio() {
        return current;
    }

    public void stopAudio() {
        if (player != null) {
            player.release();
            player = null;
        }
        current = null;
    }
}
