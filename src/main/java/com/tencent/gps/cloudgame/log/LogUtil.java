package com.tencent.gps.cloudgame.log;

/**
 * Sends each line to logcat and to the file log.
 */
class LogUtil {

    static void v(String tag, String msg) {
        trace(TraceLevel.VERBOSE, tag, msg, null);
    }

    static void d(String tag, String msg) {
        trace(TraceLevel.DEBUG, tag, msg, null);
    }

    static void i(String tag, String msg) {
        trace(TraceLevel.INFO, tag, msg, null);
    }

    static void i(String tag, String msg, Throwable t) {
        trace(TraceLevel.INFO, tag, msg, t);
    }

    static void w(String tag, String msg) {
        trace(TraceLevel.WARN, tag, msg, null);
    }

    static void w(String tag, String msg, Throwable t) {
        trace(TraceLevel.WARN, tag, msg, t);
    }

    static void e(String tag, String msg) {
        trace(TraceLevel.ERROR, tag, msg, null);
    }

    static void e(String tag, String msg, Throwable t) {
        trace(TraceLevel.ERROR, tag, msg, t);
    }

    /**
     * The thread and timestamp are taken once, so the logcat and file lines for one call show the
     * same time.
     */
    private static void trace(int level, String tag, String msg, Throwable t) {
        Thread thread = Thread.currentThread();
        long now = System.currentTimeMillis();
        // Levels are single-bit TraceLevel constants, and AppTracer is created with
        // INFO_AND_ABOVE.
        LogcatTracer.Instance.trace(level, thread, now, tag, msg, t);
        AppTracer.Instance.trace(level, thread, now, tag, msg, t);
    }
}
