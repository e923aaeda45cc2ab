package com.tencent.cloudgame.pluginsdk.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread that runs its tasks in the order they were posted.
 */
public class CommonTaskThread {
    private static final CommonTaskThread INSTANCE = new CommonTaskThread();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CommonTaskThread");
        // Daemon, so the JVM can exit with posted tasks still unrun.
        thread.setDaemon(true);
        return thread;
    });

    public static CommonTaskThread getInstance() {
        return INSTANCE;
    }

    /**
     * One slow task delays every task posted after it.
     */
    public void post(Runnable task) {
        executor.execute(task);
    }
}
