/*
 * Builds JSON payloads from SDK globals and caller parameters and sends them by HTTPS POST in
 * three shapes: IData events, ELK logs and ELK stat records. Each public entry point defers the
 * build and the send to a Runnable posted to CommonTaskThread, so the JSON is built and the URL
 * resolved only when that task runs. The singleton holds a session id and the APK version as
 * shared state. Both are filled lazily on the first ELK log build, and from then on the session id
 * tags every IData and ELK log payload. The target host is test or release depending on isDebug,
 * unless DnsUserConfigHelper supplies a host.
 */
package com.tencent.cloudgame.pluginsdk.manager;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.cloudgame.pluginsdk.CloudGameSdk;
import com.tencent.cloudgame.pluginsdk.InitApplication;
import com.tencent.cloudgame.pluginsdk.util.DnsUserConfigHelper;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager {
    private static final String TAG = "ReportManager";

    /**
     * Local-time pattern for the IData dtEventTime field. No zone is set, so it uses the default
     * zone of the JVM.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * The quoted T and Z are literal text, so the trailing Z is only true because each use sets
     * the formatter to UTC.
     */
    private static final String UTC_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static final String HTTPS_URL_TEST = "https://collector-dev.example";
    private static final String HTTPS_URL_RELEASE = "https://collector.example";

    /**
     * Chooses between the test and release collector base URLs and the index passed to
     * DnsUserConfigHelper.
     */
    private static boolean isDebug = false;

    /**
     * Created eagerly. The private constructor leaves sessionId and apkVersion null, so the first
     * ELK log build fills both.
     */
    private static final ReportManager ourInstance = new ReportManager();

    public static ReportManager getInstance() {
        return ourInstance;
    }

    public static boolean isDebugMode() {
        return isDebug;
    }

    private ReportManager() {
        this.sessionId = null;
        this.apkVersion = null;
    }
    private static final String REPORT_IDATA_EVENT_URL_TEST = HTTPS_URL_TEST + "/report/idata";
    private static final String REPORT_IDATA_EVENT_URL_RELEASE = HTTPS_URL_RELEASE + "/report/idata";
    public static String getIdataReportUrl() {
        String url = isDebugMode() ? REPORT_IDATA_EVENT_URL_TEST : REPORT_IDATA_EVENT_URL_RELEASE;
        String newUrl = DnsUserConfigHelper.getInstance().getConfigUrl(isDebugMode() ? 2 : 0);
        if (newUrl != null && !newUrl.equals("")) {
            url = "https://" + newUrl + "/report/idata";
        }
        return url;
    }

    private static final String REPORT_ELKLOG_EVENT_URL_TEST = HTTPS_URL_TEST + "/report/log";
    private static final String REPORT_ELKLOG_EVENT_URL_RELEASE = HTTPS_URL_RELEASE + "/report/log";
    /**
     * Resolved the same way as getIdataReportUrl but with the /report/log path. reportStat also
     * posts here, so stat records and logs share one endpoint.
     */
    public static String getELKLogReportUrl() {
        String url = isDebugMode() ? REPORT_ELKLOG_EVENT_URL_TEST : REPORT_ELKLOG_EVENT_URL_RELEASE;
        String newUrl = DnsUserConfigHelper.getInstance().getConfigUrl(isDebugMode() ? 2 : 0);
        if (newUrl != null && !newUrl.equals("")) {
            url = "https://" + newUrl + "/report/log";
        }
        return url;
    }

    /**
     * ADSDK_PRELOAD is sent as an IData event and as an ELK log with stage "PluginSdkPreload25".
     * One ELK stat record typed plugin_load follows. A null msg becomes "", so the msg key is
     * always present. The stat record uses its own map, so the msg removal done during the ELK log
     * build leaves it untouched.
     */
    public void reportLoadResult(int adType, int quitReason, String msg, long loadDuration) {
        // idata及ELK日志上报
        Map<String, Object> params = new HashMap<>();
        params.put(CloudGameEventConst.ELKLOG.Metrics.SDK_ADTYPE, adType);
        params.put(CloudGameEventConst.IData.QUIT_REASON, quitReason);
        params.put(CloudGameEventConst.ELKLOG.MSG, msg == null ? "" : msg);
        getInstance().reportEventLog(CloudGameEventConst.EventType.ADSDK_PRELOAD, params);
        Map<String, Object> statParams = new HashMap<>();
        statParams.put(CloudGameEventConst.ELKSTAT.Metrics.LOAD_STATE, adType);
        statParams.put(CloudGameEventConst.ELKSTAT.Metrics.RET, quitReason);
        statParams.put(CloudGameEventConst.ELKLOG.MSG, msg == null ? "" : msg);
        statParams.put(CloudGameEventConst.ELKSTAT.TYPE, CloudGameEventConst.ELKSTAT.Constant.PLUGIN_LOAD);
        statParams.put(CloudGameEventConst.ELKSTAT.Metrics.LOAD_DURATION, loadDuration);
        // 进行ELK上报
        getInstance().reportStat(statParams);
    }

    /**
     * Stays null until the first ELK log build, and isUnInit reports exactly that state.
     */
    private String sessionId;

    public boolean isUnInit() {
        return sessionId == null;
    }

    /**
     * Cached after the first non-null read from the plugin manager. A null read is retried on the
     * next build; an empty string is cached but never sent.
     */
    private String apkVersion;

    /**
     * Goes only to the ELK log, with stage "pre-init". If this is the first ELK log of the
     * session, it also carries deviceInfo.
     */
    public void reportPreInit() {
        // ELK信息上报
        report(false, CloudGameEventConst.EventType.ADSDK_PREINIT, null);
    }

    /**
     * A random UUID with its four dashes removed, so the 36-character form becomes 32 hex
     * characters.
     */
    public String createSessionId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Builds {"app":"cg","data":[entry]} with exactly one entry. It returns null if a
     * JSONException occurs.
     */
    private String createELKLogJsonString(String stage, Map<String, Object> params) {
        String eventStr = null;
        try {
            JSONObject event = new JSONObject();
            // app
            event.put(CloudGameEventConst.ELKLOG.APP, CloudGameEventConst.ELKLOG.Constant.APP);
            // data
            List<JSONObject> dataList = new ArrayList<>();
            JSONObject data = new JSONObject();
            SimpleDateFormat sdf = new SimpleDateFormat(UTC_TIME_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            data.put(CloudGameEventConst.ELKLOG.TIMESTAMP, sdf.format(new java.util.Date()));
            // An existing session id is tagged here. When there is none, one is created and put
            // further down, so sid is present either way.
            if (sessionId != null) {
                data.put(CloudGameEventConst.ELKLOG.SESSIONID, sessionId);
            }
            data.put(CloudGameEventConst.ELKLOG.TYPE, CloudGameEventConst.ELKLOG.Constant.LOG_TYPE);
            // thirdId
            data.put(CloudGameEventConst.ELKLOG.THIRD_ID, CloudGameSdk.mAppId);
            // sdk_channel
            data.put(CloudGameEventConst.ELKLOG.SDK_CHANNEL, CloudGameSdk.SDK_ID);
            data.put(CloudGameEventConst.ELKLOG.MODULE, CloudGameEventConst.ELKLOG.Constant.MODULE);
            // stage: 链路上报结点
            data.put(CloudGameEventConst.ELKLOG.STAGE, stage);
            // openId
            data.put(CloudGameEventConst.ELKLOG.OPENID, CloudGameSdk.mUuId);
            data.put(CloudGameEventConst.ELKLOG.VERSION, "1.2.6.10");

            if (apkVersion == null) {
                apkVersion = ((CloudGamePluginManager)InitApplication.getPluginManager()).readApkVersion();
            }

            if (!TextUtils.isEmpty(apkVersion)) {
                data.put(CloudGameEventConst.ELKLOG.APKVERSION, apkVersion);
            }

            // msg is taken out of the caller's map and written here, so the copy loop below does
            // not write it again. This changes the map that was passed in.
            if (params != null) {
                final String msg = (String) params.get(CloudGameEventConst.ELKLOG.MSG);
                if (msg != null) {
                    data.put(CloudGameEventConst.ELKLOG.MSG, msg);
                    params.remove(CloudGameEventConst.ELKLOG.MSG);
                }
            }

            // Runs only on the build that creates the session. entrace, network and device are
            // therefore sent once per session, and deviceInfo only when that first stage is
            // pre-init.
            if (sessionId == null) {
                sessionId = createSessionId();
                data.put(CloudGameEventConst.ELKLOG.SESSIONID, sessionId);
                if (stage != null && stage.equals(CloudGameEventConst.ELKLOG.Constant.PRE_INIT)) {
                    JSONObject deviceInfo = new JSONObject();
                    // deviceInfo
                    deviceInfo.put("manufacturer", Build.MANUFACTURER);
                    deviceInfo.put("brand", Build.BRAND);
                    deviceInfo.put("model", Build.MODEL);
                    data.put(CloudGameEventConst.ELKLOG.DEVICE_INFO, deviceInfo);
                }

                data.put(CloudGameEventConst.ELKLOG.ENTRACE,
                        CloudGameEventConst.ELKLOG.Constant.ENTRACE);
                // network
                data.put(CloudGameEventConst.ELKLOG.NETWORK,
                        String.valueOf(((CloudGamePluginManager)InitApplication.getPluginManager()).getNetworkType()));
                // device：设备类型
                data.put(CloudGameEventConst.ELKLOG.DEVICE, Build.MODEL);
            }

            // Caller params are copied last, so a key that matches a fixed field overwrites it.
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    data.put(key, params.get(key));
                }
            }

            dataList.add(data);
            event.put(CloudGameEventConst.ELKLOG.DATA, new JSONArray(dataList));
            eventStr = event.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return eventStr;
    }

    /**
     * Builds {"event":"CloudGameEvents","data":{...}} with fixed numeric fields. sid is "" until
     * an ELK log build has created the session. Any exception makes it return null.
     */
    private String createIdataEventJsonStr(CloudGameEventConst.EventType eventType, Date date, Map<String, Object> params) {
        String eventStr = null;
        try {
            JSONObject event = new JSONObject();
            // event
            event.put(CloudGameEventConst.IData.EVENT, "CloudGameEvents");
            // data
            JSONObject data = new JSONObject();

            data.put(CloudGameEventConst.IData.OPENID, CloudGameSdk.mUuId == null ? "" : CloudGameSdk.mUuId);
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            data.put(CloudGameEventConst.IData.EVENT_TIME, sdf.format(date));
            data.put(CloudGameEventConst.IData.EVENT_TYPE, eventType.value());

            data.put(CloudGameEventConst.IData.SOURCE, 4);
            data.put(CloudGameEventConst.IData.GAMEID, 0);

            data.put(CloudGameEventConst.IData.SCENEID, 0);
            data.put(CloudGameEventConst.IData.SESSIONID, sessionId != null ? sessionId : "");
            data.put(CloudGameEventConst.IData.CHANNEL, 28);
            data.put(CloudGameEventConst.IData.SDK_CHANNEL, CloudGameSdk.SDK_ID);
            data.put(CloudGameEventConst.IData.OPENID, CloudGameSdk.mUuId == null ? "" : CloudGameSdk.mUuId);
            data.put(CloudGameEventConst.IData.OPENIDTYPE, 3);
            data.put(CloudGameEventConst.IData.SDK_ADCHANNEL_CHANNELID, CloudGameSdk.mMarketId);
            data.put(CloudGameEventConst.IData.SDK_ADCHANNEL_GAMEID, CloudGameSdk.mAppId);
            data.put(CloudGameEventConst.IData.TERMINAL, 1);

            // network
            data.put(CloudGameEventConst.IData.NETWORK,
                    ((CloudGamePluginManager)InitApplication.getPluginManager()).getNetworkType());
            // device
            data.put(CloudGameEventConst.IData.DEVICE, Build.MODEL);

            // Copied after the fixed fields, so a caller key overrides a fixed value with the same
            // name.
            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    data.put(key, params.get(key));
                }
            }

            event.put(CloudGameEventConst.IData.DATA, data);
            eventStr = event.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return eventStr;
    }

    /**
     * Puts one msg object (fixed fields plus params) into a JSON array, then stores that array as
     * text under data.msg, e.g. "msg":"[{...}]", not as nested JSON. It returns null on
     * JSONException.
     */
    private String createELKStatString(Map<String, Object> params) {
        JSONObject event = new JSONObject();
        try {
            // app
            event.put(CloudGameEventConst.ELKLOG.APP, CloudGameEventConst.ELKSTAT.Constant.APP);
            // data
            List<JSONObject> dataList = new ArrayList<>();
            JSONObject data = new JSONObject();
            data.put(CloudGameEventConst.ELKSTAT.TYPE, CloudGameEventConst.ELKSTAT.Constant.COMM);
            data.put(CloudGameEventConst.ELKSTAT.INDEX, CloudGameEventConst.ELKSTAT.Constant.EXTEND_STAT);
            // msg
            JSONObject msg = new JSONObject();
            SimpleDateFormat sdf = new SimpleDateFormat(UTC_TIME_FORMAT);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            msg.put(CloudGameEventConst.ELK.TIMESTAMP, sdf.format(new java.util.Date()));

            msg.put(CloudGameEventConst.ELKLOG.THIRD_ID, CloudGameSdk.mAppId);
            msg.put(CloudGameEventConst.ELKLOG.SDK_CHANNEL, CloudGameSdk.SDK_ID);
            msg.put(CloudGameEventConst.ELKLOG.MODULE, CloudGameEventConst.ELKLOG.Constant.MODULE);
            msg.put(CloudGameEventConst.ELKLOG.OPENID, CloudGameSdk.mUuId);
            msg.put(CloudGameEventConst.ELKLOG.VERSION, "1.2.6.10");
            msg.put(CloudGameEventConst.ELKLOG.NETWORK,
                    ((CloudGamePluginManager)InitApplication.getPluginManager()).getNetworkType());
            msg.put(CloudGameEventConst.ELKLOG.DEVICE, Build.MODEL);

            if (params != null && params.size() > 0) {
                for (String key : params.keySet()) {
                    msg.put(key, params.get(key));
                }
            }

            // msg array
            List<JSONObject> msgList = new ArrayList<>();
            msgList.add(msg);

            // data
            data.put(CloudGameEventConst.ELKSTAT.MSG, new JSONArray(msgList).toString());
            dataList.add(data);
            event.put(CloudGameEventConst.ELKLOG.DATA, new JSONArray(dataList));
            return event.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The same map is handed to both sends, and the IData task is posted before the ELK log task.
     */
    public void reportEventLog(CloudGameEventConst.EventType eventType, Map<String, Object> params) {
        // idata信息上报
        report(true, eventType, params);
        // ELK信息上报
        report(false, eventType, params);
    }

    /**
     * The map is captured by reference, not copied. Any change the caller makes before the task
     * runs ends up in the record.
     */
    public void reportStat(Map<String, Object> params) {
        final Map<String, Object> values = params;
        CommonTaskThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String eventStr = createELKStatString(values);
                String reportUrl = getELKLogReportUrl();
                postEvent(reportUrl, eventStr);
            }
        });
    }

    /**
     * For kinds other than pre-init, the ELK stage is PRELOAD_PREFIX plus the numeric value, e.g.
     * "PluginSdkPreload25". The IData time is taken when the task runs, not when report is called.
     */
    private void report(final boolean isIdata, final CloudGameEventConst.EventType eventType, final Map<String, Object> params) {
        final Map<String, Object> values = params;
        CommonTaskThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                String eventStr;
                if (isIdata) {
                    // idata信息上报
                    Date date = new Date();
                    eventStr = createIdataEventJsonStr(eventType, date, values);
                } else {
                    // ELK信息上报
                    if (eventType.equals(CloudGameEventConst.EventType.ADSDK_PREINIT)) {
                        eventStr = createELKLogJsonString(CloudGameEventConst.ELKLOG.Constant.PRE_INIT, values);
                    } else {
                        eventStr = createELKLogJsonString(CloudGameEventConst.ELKLOG.Constant.PRELOAD_PREFIX + eventType.value, values);
                    }
                }
                // Resolved inside the task, so a host override that arrives after posting is still
                // used.
                String reportUrl = isIdata ? getIdataReportUrl() : getELKLogReportUrl();

                // 上报
                postEvent(reportUrl, eventStr);
            }
        });
    }

    /**
     * Writes the payload as a UTF-8 JSON POST. Reading the response code and message completes the
     * exchange, but their values are discarded. Any failure, including a null payload from a
     * failed build, is printed and dropped with no retry.
     */
    private void postEvent(String url, String eventStr) {
        try {
            URL reportURL = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) reportURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(eventStr.getBytes("UTF-8"));
            out.flush();
            out.close();

            connection.getResponseCode();
            connection.getResponseMessage();

            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
