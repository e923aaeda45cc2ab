/*
 * A login bus message whose payload is optional; the one-argument constructor leaves it null.
 */
package com.tencent.gps.cloudgame.opera.broadcast;

public class LoginEventMessage extends BaseEventMessage {

    public LoginEventMessage(int what) {
        super(what, null);
    }

    public LoginEventMessage(int what, Object message) {
        super(what, message);
    }
}
