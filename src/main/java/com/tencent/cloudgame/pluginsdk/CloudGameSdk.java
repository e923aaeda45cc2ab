/*
 * Public entry point of the plugin SDK. init sets up the shared plugin manager through
 * InitApplication. registerApp keeps the app's identifiers in static fields and saves them as
 * preferences. Each instance method casts that shared manager to CloudGamePluginManager and passes
 * listeners, log lines, load requests, schema commands and clear requests on to it. init must run
 * before any instance method, because each one reads the manager InitApplication holds. loadPlugin
 * sends the SDK_ID and mUuId that registerApp stored.
 */
package com.tencent.cloudgame.pluginsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.cloudgame.pluginsdk.manager.CloudGamePluginManager;

public class CloudGameSdk {

    public static final String SDK_VERSION = "1.2.6.10";

    /**
     * Not final: registerApp overwrites it, and loadPlugin passes the current value to the
     * manager.
     */
    public static String SDK_ID = "3";


    public static String mAppId;
    public static String mMarketId;
    public static String mUuId;
    public static String mRegisterKey = null;

    public void setEventListener(EventListener eventListener) {
        ((CloudGamePluginManager) InitApplication.getPluginManager()).setEventListener(eventListener);
    }

    public void removeEventListener(EventListener eventListener) {
        ((CloudGamePluginManager) InitApplication.getPluginManager()).removeEventListener(eventListener);
    }

    public void sendPluginLog(Context context, String log) {
        ((CloudGamePluginManager) InitApplication.getPluginManager()).sendPluginLog(context, log);
    }

    public interface EventListener {
        void onEvent(String name);
    }

    private static CloudGameSdk sInstance;

    /**
     * Creates the instance on the first call and returns the same one after that; it holds no
     * state, since every field is static.
     */
    public static CloudGameSdk getInstance() {
        if (sInstance == null) {
            sInstance = new CloudGameSdk();
        }
        return sInstance;
    }

    /**
     * Returns whatever InitApplication returns: -1 when the logger factory is null, otherwise 0.
     */
    public static int init(Application application, PluginLoggerFactory pluginLoggerFactory) {
        return InitApplication.onApplicationCreate(application, pluginLoggerFactory);
    }

    /**
     * The static fields are assigned before the key check. So a call with a null or empty
     * registerKey returns -1 but still leaves the new ids for loadPlugin to use, while skipping
     * the four preference writes.
     */
    public int registerApp(String appId, String marketId, String uuId, String sdkId, String registerKey) {
        CloudGameSdk.mUuId = uuId;
        CloudGameSdk.mAppId = appId;
        CloudGameSdk.mMarketId = marketId;
        CloudGameSdk.SDK_ID = sdkId;
        CloudGameSdk.mRegisterKey = registerKey;

        if (TextUtils.isEmpty(CloudGameSdk.mRegisterKey)) {
            return -1;
        }

        ((CloudGamePluginManager) InitApplication.getPluginManager()).writePrefString("AppId", appId);
        ((CloudGamePluginManager) InitApplication.getPluginManager()).writePrefString("MarketId", marketId);
        ((CloudGamePluginManager) InitApplication.getPluginManager()).writePrefString("OpenId", uuId);
        ((CloudGamePluginManager) InitApplication.getPluginManager()).writePrefString("sdkId", sdkId);
        return 0;
    }


    public interface PluginLoadListener {
        void onLoadProgress(long currentSize, long totalSize);

        void onPluginLoaded(int errCode, String errMsg);
    }

    public void loadPlugin(PluginLoadListener listener) {
        ((CloudGamePluginManager) InitApplication.getPluginManager()).loadPlugin(SDK_ID, mUuId, listener);
    }

    /**
     * The manager's cached check is autoboxed into a Boolean here.
     */
    public Boolean isPluginReady() {
        return ((CloudGamePluginManager) InitApplication.getPluginManager()).isPluginCached();
    }

    public void callSchema(String schemaUrl) {
        ((CloudGamePluginManager) InitApplication.getPluginManager()).executeCommand(schemaUrl);
    }

    public void clearPlugin() {
        ((CloudGamePluginManager) InitApplication.getPluginManager()).clearPlugin();
    }
}
