/*
 * Records no sound, unlike Android's MediaRecorder. When an AAC ADTS recording with an output path
 * stops, it writes one silent frame for every 1024 samples of elapsed time at 44.1 kHz, and
 * durationMs reads such files back by counting their frames.
 */
package com.brisavio.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Host stand-in for the device's microphone and media player (Robolectric records and plays
 * nothing): a recorder writing AAC (ADTS) writes, when it stops, one frame of silence for each
 * 1024 samples at 44.1 kHz of the time it ran; the media player gives a local ADTS file the length
 * of its frames. Registered in robolectric.properties and by TestLeconcsApplication.
 */
@Implements(MediaRecorder.class)
public class HostMicrophone extends ShadowMediaRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1024;
    /** A mono AAC-LC frame of silence. */
    private static final byte[] SILENCE = {0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};

    private long startedAt;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        if (getOutputFormat() != MediaRecorder.OutputFormat.AAC_ADTS || getOutputPath() == null) {
            return;
        }
        // Integer division truncates: a 1000 ms recording gives 1000 * 44100 / 1000 / 1024 = 43
        // frames, and anything under 24 ms gives none.
        long frames = (SystemClock.elapsedRealtime() - startedAt) * SAMPLE_RATE / 1000 / SAMPLES_PER_FRAME;
        int length = 7 + SILENCE.length;
        // ADTS header: MPEG-4 AAC-LC, 44.1 kHz (index 4), mono, no CRC
        byte[] header = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x40 | (length >> 11)),
                (byte) (length >> 3), (byte) (((length & 7) << 5) | 0x1F), (byte) 0xFC};
        try (OutputStream out = new FileOutputStream(getOutputPath())) {
            for (long i = 0; i < frames; i++) {
                out.write(header);
                out.write(SILENCE);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + getOutputPath(), e);
        }
    }

    /** Lets the media player play local files: their length comes from their ADTS frames. */
    public static void playLocalFiles() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = path(source);
            return new ShadowMediaPlayer.MediaInfo(path == null ? 0 : durationMs(new File(path)), 0);
        });
    }

    private static String path(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = (String) f.get(source);
            return s.startsWith("file://") ? s.substring("file://".length()) : s.startsWith("/") ? s : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    static int durationMs(File file) {
        long frames = 0;
        try (InputStream in = new FileInputStream(file)) {
            byte[] header = new byte[7];
            while (in.read(header) == 7 && (header[0] & 0xFF) == 0xFF && (header[1] & 0xF0) == 0xF0) {
                int length = ((header[3] & 0x03) << 11) | ((header[4] & 0xFF) << 3) | ((header[5] & 0xE0) >> 5);
                in.skip(length - 7);
                frames++;
            }
        } catch (IOException e) {
            return 0;
        }
        return (int) (frames * SAMPLES_PER_FRAME * 1000 / SAMPLE_RATE);
    }
}
