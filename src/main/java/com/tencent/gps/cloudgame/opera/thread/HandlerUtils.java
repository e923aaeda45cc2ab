/*
 * Posts Runnables to the main thread through one Handler bound to the main Looper, either at once
 * or after a delay in milliseconds.
 */
package com.tencent.gps.cloudgame.opera.thread;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    private static Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runUITask(Runnable task) {
        uiHandler.post(task);
    }

    public static void runUITask(Runnable task, long delay) {
        uiHandler.postDelayed(task, delay);
    }
}
