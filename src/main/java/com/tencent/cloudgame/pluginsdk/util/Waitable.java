/*
 * Base for objects that wait for readiness, with the subclass reporting that state through
 * isReady. waitReady blocks the caller until the object is ready or a timeout runs out, and the
 * subclass calls notifyReady after its state changes to wake the waiters. Both sides share one
 * private monitor.
 */
package com.tencent.cloudgame.pluginsdk.util;

import android.util.Log;

public abstract class Waitable {
    private final static String TAG = "Waitable";
    private final Object waitReadyObj = new Object();

    /**
     * The subclass should set the state this reads before calling notifyReady, because a woken
     * waiter only proceeds when this returns true.
     */
    protected abstract boolean isReady();

    protected void notifyReady() {
        synchronized (waitReadyObj) {
            waitReadyObj.notifyAll();
        }
    }

    /**
     * Returns nothing, so callers must check isReady afterwards. A timeout of zero or less skips
     * waiting and only logs.
     */
    public void waitReady(long timeoutMs) {
        if (isReady()) {
            Log.i(TAG, "waitReady: don't need wait, resource is ready");
            return;
        }
        long startMs = System.currentTimeMillis();
        // Looping covers spurious wakeups and notifications that arrive before the state is ready.
        while (!isReady() && (System.currentTimeMillis() - startMs < timeoutMs)) {
            try {
                // This is the remaining budget; with a 500 ms timeout and 200 ms already gone, the
                // wait lasts at most 300 ms.
                long waitTimeoutMs = timeoutMs - (System.currentTimeMillis() - startMs);
                if (waitTimeoutMs > 0) {
                    synchronized (waitReadyObj) {
                        // Checking while holding the lock means a notifyReady issued after the
                        // state change cannot slip in between this check and the wait.
                        if (!isReady()) {
                            waitReadyObj.wait(waitTimeoutMs);
                        }
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt ends the wait and is kept on the thread for the caller to see.
                Log.w(TAG, "waitReady: InterruptedException", e);
                Thread.currentThread().interrupt();
                break;
            } catch (Exception e) {
                Log.w(TAG, "waitReady: Exception", e);
            }
        }
        long elapsedMs = System.currentTimeMillis() - startMs;
        if (!isReady()) {
            Log.e(TAG, "waitReady: after wait " + elapsedMs + "ms, resource isn't ready");
        } else {
            Log.i(TAG, "waitReady: after wait " + elapsedMs + "ms, resource is ready");
        }
    }
}
