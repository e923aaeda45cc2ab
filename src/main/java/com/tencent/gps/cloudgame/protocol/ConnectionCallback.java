package com.tencent.gps.cloudgame.protocol;

/**
 * Hears the sign-in connection come up and go down.
 */
public interface ConnectionCallback {

    void onConnected();

    void onDisconnected();
}
