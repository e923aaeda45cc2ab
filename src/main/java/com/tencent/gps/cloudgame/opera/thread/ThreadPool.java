/*
 * Runs tasks on a cached pool that reuses idle threads and starts new ones when all are busy.
 */
package com.tencent.gps.cloudgame.opera.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runOnNonUIThread(Runnable task) {
        executor.execute(task);
    }
}
