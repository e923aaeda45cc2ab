/*
 * Wraps the Beacon reporting SDK: init() configures and starts the shared BeaconReport instance,
 * after which the report overloads build a BeaconEvent from an event code and parameters, send it
 * and log the returned result. getQimei() caches the device identifier that the SDK delivers
 * through a listener, and resumeReport() starts that lookup before resuming reporting. Event holds
 * the code strings passed as eventCode.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.os.Build;
import android.text.TextUtils;

import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.qimei.IAsyncQimeiListener;
import com.tencent.beacon.qimei.Qimei;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;

import java.util.HashMap;
import java.util.Map;

public class BeaconUtil {

    private static final String APP_KEY = "YOUR_BEACON_APP_KEY";

    public static long staticInitTime = 0;
    public static boolean needInstall = false;

    /**
     * Must run before any reporting; an empty channel read from the package becomes "unknown", and
     * SDK logging is turned on only for non-release builds.
     */
    public static void init() {
        // 关闭MAC采集
        BeaconConfig config = BeaconConfig.builder().collectMACEnable(false).build();
        BeaconReport beaconReport = BeaconReport.getInstance();
        String channel = ChannelReaderUtil.getChannel(Global.getApplicationContext());
        beaconReport.setChannelID(TextUtils.isEmpty(channel) ? "unknown" : channel);
        if (!Global.isReleaseBuildType()) {
            beaconReport.setLogAble(true);
        } else {
            beaconReport.setLogAble(false);
        }
        beaconReport.start(Global.getApplicationContext(), APP_KEY, config);
    }

    public static void resumeReport() {
        WGLog.i("Beacon", "resume report");
        // Called first so the asynchronous identifier request is started; its return value is not
        // used here.
        getQimei();
        BeaconReport.getInstance().resumeReport();
    }


    public static void setUserId(String id) {
        BeaconReport.getInstance().setUserID(id);
    }

    /**
     * Logs the event code together with the SDK's event ID, error code and message, so failed
     * reports can be found in the log.
     */
    private static void doReport(BeaconEvent event) {
        EventResult result = BeaconReport.getInstance().report(event);
        WGLog.i("Beacon", "Event : " + event.getCode() + ", EventResult{ eventID:" + result.eventID + ", errorCode: " + result.errorCode + ", errorMsg: " + result.errMsg + "}");
    }

    /**
     * Only this overload attaches the default params from createParams(); the other two send
     * exactly the parameters given.
     */
    public static void report(String eventCode) {
        Map<String, String> params = createParams();
        BeaconEvent event = BeaconEvent.builder().withCode(eventCode).withParams(params).build();
        doReport(event);
    }

    public static void report(String eventCode, String key, String value) {
        BeaconEvent event = BeaconEvent.builder().withCode(eventCode).withParams(key, value).build();
        doReport(event);
    }

    public static void report(String eventCode, Map<String, String> params) {
        BeaconEvent event = BeaconEvent.builder().withCode(eventCode).withParams(params).build();
        doReport(event);
    }

    /**
     * Returns a new mutable map on each call, holding the OS release under "version", so callers
     * can add entries before passing it to report(String, Map).
     */
    public static Map<String, String> createParams() {
        Map<String, String> params = new HashMap<>();
        params.put("version", Build.VERSION.RELEASE + "");
        return params;
    }

    private static String qimei;

    /**
     * Returns the cached identifier, or null until the SDK listener has delivered a non-empty one,
     * and each call made while it is null requests it again. The listener's parameter shadows the
     * field, which is why the assignment names BeaconUtil.qimei. The old-format identifier is the
     * one stored.
     */
    public static String getQimei() {
        if (qimei == null) {
            BeaconReport.getInstance().getQimei(new IAsyncQimeiListener() {
                @Override
                public void onQimeiDispatch(Qimei qimei) {
                    if (qimei != null) {
                        WGLog.i("Beacon", "OldQimei: " + qimei.getQimeiOld() + ", newQimei: " + qimei.getQimeiNew());
                    }
                    if (qimei != null && !qimei.isEmpty()) {
                        BeaconUtil.qimei = qimei.getQimeiOld();
                    }
                }
            });
        }
        return qimei;
    }

    public static class Event {

        // login
        public static final String LOGIN_PROXY_SUCCEED = "login_proxy_succeed"; // 接入代理成功
        public static final String LOGIN_PROXY_ERROR = "login_proxy_error"; // 接入代理出错
        public static final String LOGIN_PROXY_FAILED = "login_proxy_failed"; // 接入代理失败

        // x5
        public static final String X5_STATIC_INIT = "x5_static_init"; // 初始化静态x5
        public static final String X5_STATIC_INIT_TIME = "x5_static_init_time"; // 初始化静态x5耗时
        public static final String X5_STATIC_SUCCEED = "x5_static_succeed"; // 静态x5成功
        public static final String X5_STATIC_ERROR = "x5_static_error"; // 静态x5失败
        public static final String X5_STATIC_INSTALLED = "x5_static_installed"; // 静态x5已安装
        public static final String X5_STATIC_OVER_15 = "x5_static_over_15"; // 静态x5超过15
    }

}
