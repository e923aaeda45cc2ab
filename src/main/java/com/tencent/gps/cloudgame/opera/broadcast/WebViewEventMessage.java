package com.tencent.gps.cloudgame.opera.broadcast;

public class WebViewEventMessage extends BaseEventMessage {

    public WebViewEventMessage(int what, String message) {
        super(what, message);
    }
}
