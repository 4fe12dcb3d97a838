package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the NIM SDK (not served): records from the microphone with Android's MediaRecorder
 * into a new file of the app's cache folder, and reports through the callback.
 */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean reachedMax;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            stop();
            reachedMax = true;
            callback.onRecordReachedMaxTime(maxDuration);
        }
    };

    /** The maxDuration is in seconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.recordType = recordType == null ? RecordType.AAC : recordType;
        this.maxDuration = maxDuration <= 0 ? 120 : maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        reachedMax = false;
        File dir = new File(context.getCacheDir(), "audio");
        file = new File(dir, UUID.randomUUID().toString().replace("-", "") + recordType.getFileSuffix());
        MediaRecorder r = new MediaRecorder();
        try {
            if (!dir.isDirectory() && !dir.mkdirs() || !file.createNewFile()) {
                throw new IOException("cannot create " + file);
            }
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            if (recordType == RecordType.AMR) {
                r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            } else {
                r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
                r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            r.start();
        } catch (IOException | RuntimeException e) {
            r.release();
            file.delete();
            callback.onRecordFail();
            return;
        }
        recorder = r;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(maxTimeReached, maxDuration * 1000L);
        callback.onRecordStart(file, recordType);
    }

    /** Ends the recording: kept (onRecordSuccess) or thrown away (onRecordCancel). */
    public void completeRecord(boolean cancel) {
        if (recorder == null && !reachedMax) {
            return;
        }
        long length = reachedMax ? maxDuration * 1000L : SystemClock.elapsedRealtime() - startTime;
        stop();
        finish(cancel, length);
    }

    /** After onRecordReachedMaxTime: keeps (or drops) the recording of maxTime seconds. */
    public void handleEndRecord(boolean keep, int maxTime) {
        if (!reachedMax) {
            return;
        }
        finish(!keep, maxTime * 1000L);
    }

    private void finish(boolean cancel, long length) {
        reachedMax = false;
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(file, length, recordType);
        }
    }

    private void stop() {
        handler.removeCallbacks(maxTimeReached);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // The recorder stopped before any audio was captured.
        }
        recorder.release();
        recorder = null;
    }
}
