package com.tencent.gps.cloudgame.opera.broadcast;

public class SplashEventMessage extends BaseEventMessage {

    public SplashEventMessage(int what) {
        super(what, null);
    }
}
