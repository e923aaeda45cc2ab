/*
 * A general bus message; the one-argument constructor leaves its payload null.
 */
package com.tencent.gps.cloudgame.opera.broadcast;

public class EventMessage extends BaseEventMessage {

    public EventMessage(int what) {
        super(what, null);
    }

    public EventMessage(int what, Object message) {
        super(what, message);
    }
}
