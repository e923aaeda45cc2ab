package com.tencent.gps.cloudgame.opera.debug;

/**
 * 用于配置支持检测时间的id
 */
public final class TimeMonitorConfig {

    /**
     * 应用启动时间
     */
    public static final String TIME_MONITOR_ID_APPLICATION_START = "application_start_time";

}
