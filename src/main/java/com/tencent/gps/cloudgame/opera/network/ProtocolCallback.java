/*
 * Callback contract with parameterless success and failure notifications.
 */
package com.tencent.gps.cloudgame.opera.network;

public interface ProtocolCallback {

    public void onSuccess();

    public void onFail();
}
