/*
 * A bus message whose payload is a String or null, as the constructor takes only a String.
 */
package com.tencent.gps.cloudgame.opera.broadcast;

public class CommonEventMessage extends BaseEventMessage {

    public CommonEventMessage(int what, String message) {
        super(what, message);
    }
}
