package com.tencent.gps.cloudgame.opera.plugin;

/**
 * An event from the cloud-game plug-in, as the JSON text it sent.
 */
public class PluginMessage {
    /**
     * Kept as raw text; parsing is left to subscribers.
     */
    private final String msg;

    public PluginMessage(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PluginMessage{" + msg + "}";
    }
}
