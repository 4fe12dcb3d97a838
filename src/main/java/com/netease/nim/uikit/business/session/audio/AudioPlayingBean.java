/*
 * Bundles the arguments for one audio playback request: the playable message, the listener for
 * playback events, a stream type, a flag about restoring the original stream type, and a start
 * delay. The fields are public and also have getter and setter pairs, so both routes read and
 * write the same values.
 */
package com.netease.nim.uikit.business.session.audio;

import com.netease.nim.uikit.common.media.audioplayer.BaseAudioControl.AudioControlListener;

/**
 * @描述: 音频播放实体类
 */

public class AudioPlayingBean {

    public AudioMessagePlayable audioMessagePlayable;
    public AudioControlListener audioControlListener;
    public int audioStreamType;
    public boolean resetOrigAudioStreamType;
    public long delayMillis;//毫秒，延时多少时间开始播放

    /**
     * Leaves every field at its Java default (null references, stream type 0, flag false, no
     * delay) until it is set through the setters or the fields.
     */
    public AudioPlayingBean() {
    }

    /**
     * Copies the five arguments as given, with no checks; a null playable or listener is stored
     * unchanged.
     */
    public AudioPlayingBean(AudioMessagePlayable audioMessagePlayable, AudioControlListener audioControlListener, int audioStreamType, boolean resetOrigAudioStreamType, long delayMillis) {
        this.audioMessagePlayable = audioMessagePlayable;
        this.audioControlListener = audioControlListener;
        this.audioStreamType = audioStreamType;
        this.resetOrigAudioStreamType = resetOrigAudioStreamType;
        this.delayMillis = delayMillis;
    }

    public AudioMessagePlayable getAudioMessagePlayable() {
        return audioMessagePlayable;
    }

    public void setAudioMessagePlayable(AudioMessagePlayable audioMessagePlayable) {
        this.audioMessagePlayable = audioMessagePlayable;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void setAudioControlListener(AudioControlListener audioControlListener) {
        this.audioControlListener = audioControlListener;
    }

    public int getAudioStreamType() {
        return audioStreamType;
    }

    public void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    public boolean isResetOrigAudioStreamType() {
        return resetOrigAudioStreamType;
    }

    public void setResetOrigAudioStreamType(boolean resetOrigAudioStreamType) {
        this.resetOrigAudioStreamType = resetOrigAudioStreamType;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
