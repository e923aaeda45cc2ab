package com.tencent.gps.cloudgame.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns one trace into a log line: time, thread, level letter, tag and text, then the stack.
 */
class TraceFormat {
    static final TraceFormat DEFAULT = new TraceFormat();

    private static final String LEVELS = "VDIWEA";

    String formatTrace(int traceLevel, Thread thread, long timestamp, String tag, String text, Throwable err) {
        // The letter comes from the lowest set bit: ERROR (16) gives index 4, which is 'E'. A
        // level of 0 gives 32, which is shown as '?'.
        int index = Integer.numberOfTrailingZeros(traceLevel);
        char level = index < LEVELS.length() ? LEVELS.charAt(index) : '?';
        // Time uses the default time zone, the same zone AppTracer uses for its day folders.
        StringBuilder line = new StringBuilder()
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(timestamp)))
                .append(" [").append(thread == null ? "" : thread.getName()).append("] ")
                .append(level).append('/').append(tag).append(": ").append(text).append('\n');
        if (err != null) {
            line.append(Log.getStackTraceString(err)).append('\n');
        }
        return line.toString();
    }
}
