/*
 * Holds the fixed game id, uuid, market id, channel id and register key that PluginManager.init
 * passes to CloudGameSdk.registerApp.
 */
package com.tencent.gps.cloudgame.opera.plugin;

public class Constant {

    public static final String sgameId = "opera";
    public static final String uuid = "YOUR_APP_UUID";
    public static final String marketId = "marketId";
    public static final String schannelId = "100032";
    public static final String registerKey = "YOUR_REGISTER_KEY";

}
