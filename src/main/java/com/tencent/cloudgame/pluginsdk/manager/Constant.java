/*
 * Shared constants for the plugin SDK: ad kind codes, parameter and command names, plugin launch
 * keys, ad event names, close-ad click codes and two timeout values. These are plain values, and
 * what each one means is set by the code that reads it.
 */
package com.tencent.cloudgame.pluginsdk.manager;

public final class Constant {
    /**
     * AD_VIDEO 1 and AD_GAME 2 tell the two ad kinds apart as ints.
     */
    public final static int AD_VIDEO = 1;
    public final static int AD_GAME = 2;

    public static final String PARAM_CONFIG_INFO = "configInfo";

    public static final String PARAM_DNSINFO = "dnsInfo";

    public static final String COMMAND_LOAD_AD_DATA = "command_load_ad_data";
    public static final String COMMAND_ADDATA_READY = "command_addata_is_ready";
    public static final String COMMAND_LAUNCH_CLOUD_GAME = "command_launch_cloud_game";
    public static final String COMMAND_DOWNLOAD_APP = "command_download_app";

    public static final String CG_EVENT_TYPE = "eventType";
    public static final String CG_STARTGAME = "startGame";
    public static final String CG_RESUMEGAME = "resumeGame";
    public static final String KEY_PLUGIN_ZIP_PATH = "pluginZipPath";
    public static final String KEY_PLUGIN_PART_KEY = "KEY_PLUGIN_PART_KEY";
    public static final String KEY_ACTIVITY_CLASSNAME = "KEY_ACTIVITY_CLASSNAME";
    public static final String KEY_EXTRAS = "KEY_EXTRAS";
    /**
     * Two distinct request codes, 1001 and 1002, one for each launch path. They must stay
     * different so the two paths can be told apart.
     */
    public static final int FROM_ID_START_ACTIVITY = 1001;
    public static final int FROM_ID_START_SERVICE = 1002;

    // event key
    public static final String EVENT_AD_COMPLETE = "event_ad_complete";
    public static final String EVENT_AD_DISPLAY = "event_ad_display";
    public static final String EVENT_VIDEO_CLICK = "event_video_click";
    public static final String EVENT_GAME_CLICK = "event_game_click";
    public static final String EVENT_VIDEO_ERROR = "event_video_error";
    public static final String EVENT_GAME_ERROR = "event_game_error";

    // game click param close_ad
    public static final int CLICK_VIDEO_AD_CLOSEAD = 33;
    public static final int CLICK_GAME_AD_CLOSEAD = 37;

    public static final int CONNECT_TIMEOUT = 1000;
    public static final int READ_TIMEOUT = 1500;
}
