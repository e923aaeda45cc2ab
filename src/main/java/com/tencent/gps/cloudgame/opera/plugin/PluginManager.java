/*
 * Static setup and use of the cloud-game plugin SDK. init must run first with the Application. It
 * initializes the SDK, registers the app, installs a default plugin-mode JSON built from
 * preferences and build type, starts loading the plugin, and reposts SDK events on the event bus
 * as PluginMessage. A single shared LoadCallBack records whether loading succeeded. callCommand
 * uses that record to run a schema command right away, or to park it and trigger a load whose
 * callback runs it.
 */
package com.tencent.gps.cloudgame.opera.plugin;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tencent.cloudgame.pluginsdk.CloudGameSdk;
import com.tencent.cloudgame.pluginsdk.util.PluginModeConfigHelper;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.utils.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {

    private static String PLUGINLOC_TAG = "pluginLoc_key";
    private static LoadCallBack mLoadCallback = new LoadCallBack();

    private static String MTA_MARKET_EVENT = "opera_market_name";

    private static Application application;

    /**
     * 插件环境配置
     *
     *
     */

    public static void init(Application application) {
        WGLog.i("enter");

        // This must be stored before makePluginMode runs, because that method reads preferences
        // through it; the debug toast in LoadCallBack also uses it.
        PluginManager.application = application;

        // A nonzero return code aborts init with a RuntimeException, so nothing below runs.
        if (CloudGameSdk.init(application, new AppLoggerFactory()) != 0) {
            throw new RuntimeException("CloudGameSdk init error");
        }

        String sgameid = Constant.sgameId;
        String uuid = Constant.uuid;
        String marketid = Constant.marketId;
        String schannelid = Constant.schannelId;
        String key = Constant.registerKey;

        CloudGameSdk.getInstance().registerApp(sgameid, marketid, uuid, schannelid, key);
        // 参数是一个JSON字符串，分别提供插件运行环境和插件加载偏好的默认配置
        PluginModeConfigHelper.getInstance().initDefaultPluginMode(makePluginMode());

        loadPlugin();

        CloudGameSdk.getInstance().setEventListener(new CloudGameSdk.EventListener() {

            @Override
            public void onEvent(String msg) {
                WGLog.i("onEvent:" + msg);
                EventBusUtils.post(new PluginMessage(msg));
            }
        });
    }

    public static void clearPlugin() {
        CloudGameSdk.getInstance().clearPlugin();
    }

    public static void loadPlugin() {
        CloudGameSdk.getInstance().loadPlugin(mLoadCallback);
    }

    private static String makePluginMode() {
        SharedPreferences preferences = PreferenceUtil.getGlobalPreference(application.getApplicationContext(), PLUGINLOC_TAG);

        // Falls back to "0" when no plugin location has been saved under "pluginLoc".
        String location = preferences.getString("pluginLoc", "0");
        String startupEvn = "0";//默认启动正式包

        // Only a non-release build whose env is not 1 gets "2"; for example, a debug build with
        // getEvn() of 2 yields "2", while every release build yields "0".
        if (!Global.isReleaseBuildType() && Global.getEvn() != 1) {
            startupEvn = "2";
        }

        WGLog.i("init pluginmod getEvn = " + Global.getEvn() + " startupEvn = " + startupEvn + "(startupEvn = getEvn - 1)");

        // This produces JSON such as {"defaultEnv":"0","defaultPluginLoc":"0"}; a JSONException is
        // only printed, and whatever was put so far is returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("defaultEnv", startupEvn);
            obj.put("defaultPluginLoc", location);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static void callCommand(String command) {
        if (mLoadCallback.isloadSuccss()) {
            WGLog.i("enter success called!");
            CloudGameSdk.getInstance().callSchema(command);
        } else {
            WGLog.i("enter failed called!");
            // Only one pending command is kept, so a second call before the load finishes replaces
            // the first.
            mLoadCallback.setCommand(command);
            CloudGameSdk.getInstance().loadPlugin(mLoadCallback);
        }

    }

    static class LoadCallBack implements CloudGameSdk.PluginLoadListener {

        /**
         * volatile makes the value written in onPluginLoaded visible to isloadSuccss callers on
         * other threads.
         */
        private volatile boolean hasLoad = false;
        private String command;

        public boolean isloadSuccss() {
            return hasLoad;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        @Override
        public void onPluginLoaded(final int result, final String message) {
            // A failed load sets the flag back to false and leaves any pending command stored for
            // the next load attempt.
            hasLoad = (result == 0);
            // The pending command runs once, on the first successful load after it was set.
            if (hasLoad && null != command) {
                CloudGameSdk.getInstance().callSchema(command);
                command = null;
            }

            WGLog.i("onPluginLoaded:" + message + ",hasLoad:" + hasLoad + ",result=" + result);
            // The result toast appears only in non-release builds. It is posted to the UI thread
            // and skipped when init has not stored an Application.
            if(!Global.isReleaseBuildType()) {
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if(null != application)
                        Toast.makeText(application, message + "[result]=" + result, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * Progress updates are ignored.
         */
        @Override
        public void onLoadProgress(long currentSize, long totalSize) {
        }
    }
}
