/*
 * Runs SimpleClock timers on real threads and counts listener calls with atomics and latches,
 * sleeping after the last expected call to show no further call comes.
 */
package com.tencent.gps.cloudgame.opera.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The ticket timers: repeat while the listener returns true, stop on false or cancel. */
public class SimpleClockTest {

    @Test
    public void repeatsWhileTrueAndStopsOnFalse() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        CountDownLatch third = new CountDownLatch(3);
        // The listener returns true on calls 1 and 2 (1 < 3, 2 < 3) and false on call 3, so the
        // count must stay at 3 after the extra 200 ms.
        SimpleClock.set(50, 30, clock -> {
            third.countDown();
            return calls.incrementAndGet() < 3;
        });
        assertTrue(third.await(3, TimeUnit.SECONDS));
        Thread.sleep(200);
        assertEquals(3, calls.get());
    }

    @Test
    public void cancelStopsBeforeTheFirstCallAndBetweenRepeats() throws Exception {
        AtomicInteger never = new AtomicInteger();
        // Cancelled at once, before its first call, so never must stay 0.
        SimpleClock.set(100, 100, clock -> never.incrementAndGet() > 0).cancel();

        AtomicInteger calls = new AtomicInteger();
        CountDownLatch first = new CountDownLatch(1);
        SimpleClock clock = SimpleClock.set(0, 100, c -> {
            calls.incrementAndGet();
            first.countDown();
            return true;
        });
        assertTrue(first.await(3, TimeUnit.SECONDS));
        // Cancelled after the first call; about three periods of 100 ms pass in the sleep, and
        // none may add a call.
        clock.cancel();
        Thread.sleep(350);
        assertEquals(0, never.get());
        assertEquals(1, calls.get());
    }
}
