/*
 * This is the application entry point: it times startup and sets up app-wide services only in the
 * main process. attachBaseContext resets a startup timer, and onCreate records a tag on it under
 * the same key in every process. In the main process, onCreate runs Global.init first, because the
 * X5 and crash-reporting setup read the context back through Global. It then sets up the X5 core,
 * the WebView helper, crash reporting and plugins. The protocol executor, login manager and push
 * start only when the user guide no longer needs showing.
 */
package com.tencent.gps.cloudgame.opera;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.debug.TimeMonitorManager;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.utils.BeaconUtil;
import com.tencent.gps.cloudgame.opera.utils.XGPushUtils;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;
import com.tencent.gps.cloudgame.protocol.ProtocolExecutor;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OperaApplication extends Application {

    public static final String TAG = "OperaApplication";

    /**
     * Falls back to the package name when the running-process list is null, when no entry has the
     * given pid, or when any exception is thrown, such as from a null ActivityManager.
     */
    public String getProcessName(Context cxt, int pid) {
        String processName = getPackageName();
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return processName;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        TimeMonitorManager.getInstance().resetTimeMonitor("application_start_time");
    }

    // 仅在主进程中初始化
    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(this, android.os.Process.myPid());
        Log.d(TAG, "processName = " + processName);
        // Secondary processes, whose names differ from the package name, skip all of this setup
        // but still record the timing tag below.
        if (!TextUtils.isEmpty(processName) && processName.equals(this.getPackageName())) {
            //初始化应用全局Global依赖
            Global.init(getApplicationContext());
            // This runs before initWebView, so setInitClass, when called, happens ahead of WebView
            // initialisation.
            initX5Core();
            WebViewUtil.getInstance().initWebView(getApplicationContext());
            initX5Buggly();
            //初始化插件管理器
            PluginManager.init(this);
            // Uses the same guide check as initX5Core: while the guide is still to be shown, these
            // services are not started in this launch.
            if (!Global.shouldShowUserGuide()) {
                //初始化协议管理器
                ProtocolExecutor.getInstance().init(Global.getEvn());

                //初始化登录管理器
                AuthManager.getInstance();

                XGPushUtils.initPush();
            }

            WGLog.i("processName enter");
        }

        TimeMonitorManager.getInstance().getTimeMonitor("application_start_time").recordingTimeTag("Application_onCreate");

    }

    private void initX5Core() {
        //X5核心初始化
        WGLog.i("X5Core", "init");
        WGLog.i("X5Core", "TbsVersion " + QbSdk.getTbsVersion(Global.getApplicationContext()));
        // A TBS version of 0 is treated as no installed X5 core: Beacon is not initialised,
        // nothing is reported and the X5 class is not selected.
        if (QbSdk.getTbsVersion(Global.getApplicationContext()) != 0) {
            BeaconUtil.init();

            if (!Global.shouldShowUserGuide()) {
                WebViewUtil.getInstance().setInitClass(WebViewUtil.WebViewClass.X5);
            }

            WGLog.i("X5Core", "installed");
            BeaconUtil.report("x5_static_installed");
        }
    }

    private void initX5Buggly() {
        //init bugly plugin for X5
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setDeviceID("0");
        //配置回调接口
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            //上报崩溃回调
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                // The crash callback attaches the X5 core's extra crash message under the key
                // x5crashInfo and also logs it.
                LinkedHashMap map = new LinkedHashMap();
                //X5 bugly 接入提供崩溃额外信息接口
                String x5CrashInfo = WebView.getCrashExtraMessage(getApplicationContext());
                map.put("x5crashInfo", x5CrashInfo);
                WGLog.e("x5crashInfo:" + x5CrashInfo);
                return map;
            }

            //上报额外的补充数据回调
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                try {
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    // An encoding failure yields null, so no extra data is attached.
                    return null;
                }
            }
        });

        //第三个参数为是否开启调试模式
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", !Global.isReleaseBuildType(), strategy);
    }
}
