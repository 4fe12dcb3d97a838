package com.netease.nimlib.sdk.media.record;

import java.io.File;

/**
 * Stand-in for the NIM SDK (not served): the stages of an AudioRecorder recording.
 */
public interface IAudioRecordCallback {
    void onRecordReady();

    void onRecordStart(File audioFile, RecordType recordType);

    void onRecordSuccess(File audioFile, long audioLength, RecordType recordType);

    void onRecordFail();

    void onRecordCancel();

    void onRecordReachedMaxTime(int maxTime);
}
