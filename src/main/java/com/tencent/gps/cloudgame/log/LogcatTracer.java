/*
 * Sends trace output to Android logcat through one shared instance. The full `doTrace` maps a
 * single level bit to the matching `android.util.Log` method. The message-only overload always
 * logs at verbose level.
 */
package com.tencent.gps.cloudgame.log;

import android.util.Log;

/**
 * 使用单例模式
 */
final class LogcatTracer extends Tracer {
    /**
     * The only instance, since nothing else constructs this final class; it keeps the base
     * defaults of all levels, enabled and the default format.
     */
    public static final LogcatTracer Instance = new LogcatTracer();

    /**
     * 将搜集到的描述信息打印到logcat上
     *
     * @param msg 调试信息
     */
    @Override
    protected void doTrace(String msg) {
        Log.v("", msg);
    }

    @Override
    protected void doTrace(int traceLevel,
                           Thread curThread,
                           long currentMillis,
                           String title,
                           String text,
                           Throwable err) {
        // Only single-bit levels match a case, so a combined mask such as ALL (63) falls to
        // default and logs nothing; ASSERT shares `Log.e` with ERROR.
        switch (traceLevel) {
            case TraceLevel.VERBOSE:
                Log.v(title, text, err);
                break;
            case TraceLevel.DEBUG:
                Log.d(title, text, err);
                break;
            case TraceLevel.INFO:
                Log.i(title, text, err);
                break;
            case TraceLevel.WARN:
                Log.w(title, text, err);
                break;
            case TraceLevel.ASSERT:
            case TraceLevel.ERROR:
                Log.e(title, text, err);
                break;
            default:
                break;
        }
    }
}
