/*
 * Replacement for the Bugly crash-report SDK (an outside service that cannot be reached here): it
 * installs an uncaught-exception handler that calls the app's callbacks, logs what they return,
 * then hands the crash on to the handler that was there before.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private String deviceId;
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setDeviceID(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static final int CRASHTYPE_JAVA_CRASH = 0;

    /**
     * In this stub nothing is uploaded, unlike Bugly, which sends the crash report to its service;
     * appId, debug and the context are ignored, and the callbacks' answers only reach the log, the
     * extra data only as its byte count.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                CrashHandleCallback callback = strategy == null ? null : strategy.callback;
                if (callback != null) {
                    String stack = Log.getStackTraceString(error);
                    Map<String, String> extra = callback.onCrashHandleStart(CRASHTYPE_JAVA_CRASH, error.getClass().getName(), error.getMessage(), stack);
                    byte[] data = callback.onCrashHandleStart2GetExtraDatas(CRASHTYPE_JAVA_CRASH, error.getClass().getName(), error.getMessage(), stack);
                    Log.e(TAG, "crash on " + thread.getName() + " device " + strategy.deviceId + ": " + stack
                            + "\nextra: " + extra + ", extra data: " + (data == null ? 0 : data.length) + " bytes");
                }
            } finally {
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
