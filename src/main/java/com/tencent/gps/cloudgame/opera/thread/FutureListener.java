/*
 * Callback pair notified with a Future when its work begins and again when it is done.
 */
package com.tencent.gps.cloudgame.opera.thread;

public interface FutureListener<T> {

    void onFutureBegin(Future<T> future);

    void onFutureDone(Future<T> future);
}
