/*
 * Groups the fixed key names and codes that ReportManager writes into its JSON payloads. Each
 * payload format has its own nested class: IData for event records, ELKLOG for log records and
 * ELKSTAT for stat records, with further classes for ELK keys, network codes and preload codes.
 * The strings are field names on the wire, so changing one changes what the collector receives,
 * not any local behaviour.
 */
package com.tencent.cloudgame.pluginsdk.manager;

public class CloudGameEventConst {

    // 网络类型
    public static class NetWork {
        /**
         * Integer codes for network kinds. They are not in rank order (_4G is 1 while _3G is 3),
         * so compare them by equality, not by size.
         */
        public static final int UNKNOWN = 0;
        public static final int _4G = 1;
        public static final int WIFI = 2;
        public static final int _3G = 3;
    }

    /**
     * Event kinds. The numeric code of each is sent as the IData EventType, and for kinds other
     * than pre-init it is also appended to the ELK log stage name (ADSDK_PRELOAD gives 25).
     */
    public enum EventType {
        ADSDK_PREINIT(0),
        ADSDK_PRELOAD(25);
        /**
         * Package-private, so ReportManager reads this field directly when it builds the stage
         * name, as well as through value().
         */
        int value;

        EventType(int value) {
            this.value = value;
        }

        public final int value() {
            return this.value;
        }
    }

    // 预加载类型
    public static final class PreLoadType {
        /**
         * Codes 1 and 2 name the two preload kinds; 0 is not assigned here.
         */
        public static final int LOAD_PLUGIN = 1;
        public static final int START_PLUGIN = 2;
    }

    /**
     * Field names inside the data object of IData events. Some of them, such as SESSIONID "sid",
     * are spelled the same as the matching ELKLOG keys.
     */
    public static class IData {
        public static final String EVENT = "event";
        public static final String DATA = "data";
        public static final String EVENT_TYPE = "EventType";
        public static final String EVENT_TIME = "dtEventTime";
        public static final String NETWORK = "network";
        public static final String DEVICE = "device";
        public static final String DURATION = "duration";
        public static final String BLOCK = "block";
        public static final String DELAY = "delay";
        public static final String SOURCE = "Source";
        public static final String GAMEID = "GameId";
        public static final String SCENEID = "scene_id";
        public static final String SESSIONID = "sid";
        public static final String CHANNEL = "Channel";
        public static final String OPENID = "OpenId";
        public static final String OPENIDTYPE = "OpenIdType";
        public static final String TERMINAL = "Terminal";
        public static final String VID = "vid";
        public static final String PLAY_DURATION = "play_duration";
        public static final String PLAY_DURATION_SECONDS = "play_duration_seconds";
        public static final String BLOCK_TIME = "block_time";
        public static final String QUIT_REASON = "quit_reason";
        public static final String PAGE_LOADING_DURATION = "page_loading_duration";
        public static final String GAME_LOADING_DURATION = "game_loading_duration";
        public static final String GAMESTART2_AUTO_LOGIN_DURATION = "gamestart2autologin_duration";
        public static final String AUTO_LOGIN_DURATION = "auto_login_duration";
        public static final String SHARE_CHANNEL = "share_channel";
        public static final String AUTO_LOGIN_FLAG = "auto_login_flag";
        public static final String ENTER_PAGE_FLAG = "enter_page_flag";
        public static final String SDK_CHANNEL = "sdk_channel";
        public static final String SDK_ADCHANNEL_CHANNELID = "sdk_adchannel_channelid";
        public static final String SDK_ADCHANNEL_GAMEID = "sdk_adchannel_gameid";
    }

    /**
     * ELK.TIMESTAMP is the key that createELKStatString uses for the timestamp in its msg object.
     */
    public static class ELK {
        public static final String DATA = "data";
        public static final String TIMESTAMP = "@timestamp";
        public static final String SOURCE = "Source";
        public static final String GAMEID = "GameId";
        public static final String CODE = "Code";
        public static final String CHANNEL = "Channel";
        public static final String TERMINAL = "Terminal";
        public static final String APP = "app";
    }

    /**
     * Keys of the single entry in the data array of an ELK log payload, together with
     * caller-supplied metric keys.
     */
    public static class ELKLOG {
        public static final String MODULE = "module";
        public static final String SDKVERSION = "sdkVersion";
        /**
         * VERSION "sdkversion" and SDKVERSION "sdkVersion" differ only in letter case.
         * ReportManager writes the lowercase one, so the two must not be swapped.
         */
        public static final String VERSION = "sdkversion";
        public static final String APKVERSION = "apkversion";
        public static final String SESSIONID= "sid";
        public static final String TIMESTAMP = "@timestamp";
        public static final String TYPE = "type";
        public static final String STAGE = "stage";
        public static final String OPENID = "openId";
        public static final String UIN = "uin";
        public static final String THIRD_ID = "thirdId";
        public static final String SDK_CHANNEL = "sdk_channel";
        public static final String MSG = "msg";
        public static final String DATA = "data";
        public static final String APP = "app";
        /**
         * The key string is sent exactly as written, so editing it renames the field the collector
         * receives.
         */
        public static final String ENTRACE = "entrace";
        public static final String NETWORK = "network";
        public static final String DEVICE = "device";
        public static final String METRICS = "metrics";
        public static final String CHANNEL = "channel";
        public static final String GAMEID = "gameId";
        public static final String DEVICE_INFO = "deviceInfo";
        public static final String SCENE = "scene";

        /**
         * Fixed values written under ELKLOG keys. ENTRACE is the int 0, so it is sent as a JSON
         * number, not a string.
         */
        public static final class Constant {
            public static final String APP = "cg";
            public static final String LOG_TYPE = "log";
            public static final String AUTO_PAUSE = "auto-pause";
            public static final String STAT_TYPE = "stat";
            public static final String STAT_INFO = "stat-info";
            public static final String STAT_DETAIL = "stat-detail";
            public static final String RESULT = "result";
            public static final String INIT = "init";
            public static final String PRE_INIT = "pre-init";
            /**
             * Joined to EventType.value to form stage names; ADSDK_PRELOAD gives
             * "PluginSdkPreload25".
             */
            public static final String PRELOAD_PREFIX = "PluginSdkPreload";
            public static final int ENTRACE = 0;
            public static final String MODULE = "android";
        }

        /**
         * Metric keys that callers put in their params map, which are merged into log data.
         * SDK_ADTYPE carries the ad type in reportLoadResult.
         */
        public static final class Metrics {
            public static final String PLAY_DURATION = "playDuration";
            public static final String SDK_ADTYPE = "sdk_adtype";
            public static final String COST= "cost";
            public static final String RET = "ret";
            public static final String OPTIONINFO = "optionInfo";
            public static final String EXIT = "exit";
            public static final String TCPTYPE = "tcpType";
        }
    }

    /**
     * Keys of ELK stat records. In createELKStatString, MSG holds a JSON array that has been
     * converted to text.
     */
    public static class ELKSTAT {
        public static final String MSG = "msg";
        public static final String TYPE = "type";
        public static final String INDEX = "index";
        public static final String TIMESTAMP = "@timestamp";

        /**
         * COMM and EXTEND_STAT fill the type and index of every stat entry. PLUGIN_LOAD sets the
         * msg type for load results.
         */
        public static final class Constant {
            public static final String APP = "cg";
            public static final String COMM = "comm";
            public static final String EXTEND_STAT = "extend_stat";
            public static final String PLUGIN_LOAD = "plugin_load";
        }

        public static final class Metrics {
            public static final String LOAD_DURATION = "load_duration";
            public static final String RET = "ret";
            /**
             * Holds the same string as ELKLOG.SDK_CHANNEL, so both formats write this field under
             * one name.
             */
            public static final String SDK_CHANNLE = "sdk_channel";
            public static final String LOAD_STATE = "load_state";
        }
    }
}
