/*
 * Fetches a JSON configuration text over HTTP on a background thread and keeps it for later reads.
 * fetchConfig hands the work to a cached thread pool. doFetchConfig builds the request URL through
 * getConfigUrl and getRootConfigUrl, sends a GET through Utils, stores the response body and then
 * signals readiness. isReady becomes true once a body has been stored, and getConfigJsonInfo
 * returns that body, or null before any fetch has succeeded. One instance is shared process-wide
 * and is created lazily.
 */
package com.tencent.cloudgame.pluginsdk.config;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.cloudgame.pluginsdk.manager.Utils;
import com.tencent.cloudgame.pluginsdk.util.DnsUserConfigHelper;
import com.tencent.cloudgame.pluginsdk.util.Waitable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * CGI接口返回的一些全局与业务相关的配置
 */
public class ConfigManager extends Waitable {

    private static final String TAG = "ConfigManager";

    /**
     * Config type codes. DEFAULT_PULL_TYPES requests codes 1, 3, 5 and 6, so codes 2 and 4 are
     * never asked for here.
     */
    private static final int TYPE_CLIENT_ERROR_INFO = 1;
    private static final int TYPE_SERVER_ERROR_INFO = 2;
    private static final int TYPE_STATISTIC_INFO = 3;
    private static final int TYPE_ACCESS_PROTO = 4;
    private static final int TYPE_NETWORK_CONNECTION_TYPE = 5;
    private static final int TYPE_NETWORK_LINK_TYPE = 6;

    /**
     * doFetchConfig joins these in order into the comma-separated config_types value "1,3,5,6".
     */
    private static final int[] DEFAULT_PULL_TYPES = {TYPE_CLIENT_ERROR_INFO, TYPE_STATISTIC_INFO, TYPE_NETWORK_CONNECTION_TYPE, TYPE_NETWORK_LINK_TYPE};

    /**
     * Environment codes matched in getRootConfigUrl. LOCAL has no case there, so code 4 takes the
     * release root like any other unlisted value.
     */
    private static final int DEV = 1;
    private static final int TEST = 2;
    private static final int PRE = 3;
    private static final int LOCAL = 4;

    private static final String HTTP_URL_DEV = "https://dev.play.example";
    private static final String HTTP_URL_TEST = "https://test.play.example";
    private static final String HTTP_URL_PRE = "https://pre.play.example";
    private static final String HTTP_URL_RELEASE = "https://play.example";

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully published instance.
     */
    private static volatile ConfigManager instance = null;

    /**
     * Null until the first successful fetch; a later failed fetch leaves the previous body in
     * place.
     */
    private volatile String configJsonStr;

    /**
     * Each fetchConfig call runs as its own pooled task, so overlapping calls may finish in any
     * order and the last one to succeed wins.
     */
    private Executor executor = Executors.newCachedThreadPool();

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the inner
     * check stops two threads that both passed the outer check from each creating an instance.
     */
    public static ConfigManager getInstance() {
        if(instance == null){
            synchronized (ConfigManager.class){
                if(instance == null){
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager(){
    }

    /**
     * Read by the Waitable base; true once doFetchConfig has stored a body.
     */
    @Override
    protected boolean isReady() {
        return (configJsonStr != null);
    }

    /**
     * Returns at once; the result appears later through getConfigJsonInfo and the ready
     * notification.
     */
    public void fetchConfig(final int environment, final String apkVersion){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doFetchConfig(environment, apkVersion);
            }
        });
    }

    private void doFetchConfig(int environment, String apkVersion){
        // An empty or null version falls back to a fixed default string.
        apkVersion = TextUtils.isEmpty(apkVersion) ? "1.2.6.10" : apkVersion;
        Log.i(TAG, "fetchConfig: environment=" + environment + ", apkVersion=" + apkVersion);

        StringBuilder pullTypesBuilder = new StringBuilder();
        for (int type : DEFAULT_PULL_TYPES) {
            if (pullTypesBuilder.length() > 0) {
                pullTypesBuilder.append(',');
            }
            pullTypesBuilder.append(type);
        }
        String pullTypes = pullTypesBuilder.toString();
        Log.i(TAG, "fetchConfig: types=" + pullTypes);

        // Channel and scene are sent as 0, source as 2 and openid as "cloudgame". The device model
        // is URI-encoded so that spaces and symbols survive in the query.
        String url = getConfigUrl(environment, 0, 0, 2, "cloudgame", pullTypes, apkVersion, Uri.encode(Build.MODEL));
        Log.i(TAG, "fetchConfig: url=" + url);

        byte[] configBytes = Utils.sendGetRequest(url);
        // On a failed request the method returns without notifying, so this call releases no
        // waiters and isReady stays as it was.
        if (configBytes == null) {
            Log.e(TAG, "fetchConfig: configBytes is null");
            return;
        }

        // Decoded with the platform default charset.
        configJsonStr = new String(configBytes);
        Log.i(TAG, "fetchConfig: configJsonStr=" + configJsonStr);

        // Called only after configJsonStr is set, so isReady already holds when waiters are
        // notified.
        notifyReady();
    }

    /**
     * Returns null if no fetch has succeeded yet.
     */
    public String getConfigJsonInfo() {
        return configJsonStr;
    }

    private String getConfigUrl(int environment, int channelId, int sceneId, int releaseFlag, String openId, String pullTypes, String apkVersion, String deviceModel) {
        DnsUserConfigHelper dnsUserConfigHelper = DnsUserConfigHelper.getInstance();
        // A non-zero DNS user mode is forwarded as an extra dnsType parameter; mode 0 leaves it
        // out.
        if (dnsUserConfigHelper.getUserMode() != 0) {
            // The root URL is concatenated into the format string and only the placeholders are
            // filled in. For example, pull types "1,3,5,6" give
            // channel=0&scene=0&source=2&openid=cloudgame&config_types=1,3,5,6, followed by
            // sdk_version and model.
            return String.format(getRootConfigUrl(environment)+"/report/config?channel=%d&scene=%d&source=%d&openid=%s&config_types=%s&sdk_version=%s&model=%s&dnsType=%d",
                    channelId,
                    sceneId,
                    releaseFlag,
                    openId,
                    pullTypes,
                    apkVersion,
                    deviceModel,
                    dnsUserConfigHelper.getUserMode());
        }else {
            return String.format(getRootConfigUrl(environment)+"/report/config?channel=%d&scene=%d&source=%d&openid=%s&config_types=%s&sdk_version=%s&model=%s",
                    channelId,
                    sceneId,
                    releaseFlag,
                    openId,
                    pullTypes,
                    apkVersion,
                    deviceModel);
        }
    }

    private String getRootConfigUrl(int environment){
        DnsUserConfigHelper dnsUserConfigHelper = DnsUserConfigHelper.getInstance();
        String configUrl = dnsUserConfigHelper.getConfigUrl(environment);
        if( configUrl != null && !configUrl.equals("")){
            return "https://" + configUrl;
        }

        String root = "";
        switch (environment) {
            case DEV:
                root = HTTP_URL_DEV;
                break;
            case TEST:
                root = HTTP_URL_TEST;
                break;
            case PRE:
                root = HTTP_URL_PRE;
                break;
            default:
                root = HTTP_URL_RELEASE;
                break;
        }
        return root;
    }

}
