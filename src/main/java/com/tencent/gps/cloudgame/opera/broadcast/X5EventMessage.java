package com.tencent.gps.cloudgame.opera.broadcast;

public class X5EventMessage extends BaseEventMessage {

    public X5EventMessage(int what) {
        super(what, null);
    }
}
