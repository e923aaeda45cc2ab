package com.tencent.gps.cloudgame.opera.thread;

/**
 * Handle to an asynchronous result that can be cancelled, polled, or waited on.
 */
public interface Future<T> {

    void cancel();

    boolean isCancelled();

    boolean isDone();

    T get();

    void waitDone();

    void setCancelListener(CancelListener listener);

    // CancelListener could be added to a Future object before cancel()
    // is called. When cancel() is called, the onCancel() method of the
    // listener will be called.
    interface CancelListener {
        void onCancel();
    }

}
