/*
 * Each clock runs on the shared timer as a chain of one-shot tasks: arrive calls the listener and,
 * only when it returns true, schedule queues the next run an interval later. Because the next run
 * is queued after the listener returns, runs never overlap and the period counts from the end of
 * each call. cancel and schedule share the clock's lock, so once cancel marks the clock and stops
 * the pending task, no new task is queued.
 */
package com.tencent.gps.cloudgame.opera.clock;

import com.tencent.gps.cloudgame.log.WGLog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls its listener after the delay, then every period for as long as the listener returns true,
 * until it is cancelled. The clocks share one timer thread of their own.
 */
public class SimpleClock extends Clock {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SimpleClock");
        thread.setDaemon(true);
        return thread;
    });

    private boolean cancelled;
    private ScheduledFuture<?> next;

    private SimpleClock(long periodMs, OnClockListener listener) {
        super(ids.incrementAndGet(), periodMs, listener);
    }

    public static SimpleClock set(long delayMs, long periodMs, OnClockListener listener) {
        SimpleClock clock = new SimpleClock(periodMs, listener);
        clock.schedule(delayMs);
        return clock;
    }

    private synchronized void schedule(long delayMs) {
        if (!cancelled) {
            // A negative delay is treated as zero.
            next = timer.schedule(this::arrive, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        }
    }

    private void arrive() {
        synchronized (this) {
            if (cancelled) {
                return;
            }
        }
        boolean again = false;
        try {
            // A null listener or a thrown exception ends the chain just as returning false does.
            again = getListener() != null && getListener().onClockArrived(this);
        } catch (RuntimeException e) {
            WGLog.e("clock " + getClockId() + " listener failed", e);
        }
        if (again) {
            schedule(getInterval());
        }
    }

    @Override
    public synchronized void cancel() {
        cancelled = true;
        if (next != null) {
            next.cancel(false);
        }
    }
}
