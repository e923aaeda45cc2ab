/*
 * Holds the heartbeat filter name, command codes and timing shared by the connection and heartbeat
 * classes; times are in seconds.
 */
package com.tencent.gps.cloudgame.protocol.heartbeat;

public class HeartbeatConstant {

    public static final String FILTER_NAME_HEART_BEAT = "heartbeat";

    static final int CMD_HEART_BEAT                  = 0x8102;
    static final int SUBCMD_HEART_BEAT               = 0x03;

    /**
     * 默认心跳周期是10秒
     */
    public static final int DEFAULT_HEART_BEAT_INTERVAL_IN_SECOND = 10;

    public static final int HEART_BEAT_TIMEOUT_IN_SECOND     = 30;

}
