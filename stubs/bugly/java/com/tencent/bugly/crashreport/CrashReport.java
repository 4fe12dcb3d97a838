package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bugly crash reporting (an outside reporting service, not rebuilt): nothing is sent
 * anywhere; a crash of the reporting process is written to the log before the default handler
 * takes it.
 */
public class CrashReport {
    public static class UserStrategy {
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }
    }

    /**
     * This stub ignores appId, which Bugly uses to file the crash reports it uploads under the
     * registered app.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        if (!strategy.uploadProcess) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("CrashReport", "crash in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
