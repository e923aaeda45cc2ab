/*
 * Decides whether a newer build of this app is offered and, if so, opens CGUpgradeActivity to
 * prompt for it. Version data is fetched over HTTPS as JSON, turned into an AppUpdateInfo and
 * compared part by part with BuildConfig.SHORT_VERSION_NAME in shouldUpgrade. All fetches run on
 * one single-thread executor and are throttled to once an hour through latestCheckTimestamp,
 * except that retrieveAppUpdateInfo also fetches whenever nothing is cached. SharedPreferences
 * keep the url, size and description of a package, and these seed installedAppUpdateInfo when the
 * singleton is created.
 */
package com.tencent.gps.cloudgame.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.upgrade.entity.AppUpdateInfo;
import com.tencent.gps.cloudgame.upgrade.view.CGUpgradeActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云游戏升级功能管理器
 */
public class CGUpgradeManager {

    private final static String PRE_REQUEST_URL
            = "https://pre.update-api.example/cgi-bin/ad/v1/opera_app_version";
    private final static String DEV_REQUEST_URL
            = "https://dev.update-api.example/cgi-bin/ad/v1/opera_app_version";
    private final static String TEST_REQUEST_URL
            = "https://test.update-api.example/cgi-bin/ad/v1/opera_app_version";
    private final static String RELEASE_REQUEST_URL
            = "https://release.update-api.example/cgi-bin/ad/v1/opera_app_version";

    public interface OnAppUpdateInfoRetrievedListener {
        void onAppUpdateInfoRetrieved(AppUpdateInfo appUpdateInfo);
    }

    /**
     * Fallback url for installedAppUpdateInfo when nothing has been stored under KEY_APP_URL yet.
     */
    public final static String DEFAULT_APP_URL = "20210401163000";

    private final static String DEFAULT_APP_INFO = "修复部分体验问题";
    private final static int DEFAULT_APP_SIZE = 36;

    // 最短检查间隔 1 小时
    private final static long MIN_CHECK_INTERVAL_IN_MS = 60 * 60 * 1000;

    private final static int READ_TIMEOUT_IN_MS = 5 * 1000; // 5秒
    private final static int CONNECT_TIMEOUT_IN_MS = 2 * 1000; // 2秒

    /**
     * Only url, size and description are persisted; the installed info always takes its version
     * from BuildConfig and uses a fixed md5 string.
     */
    private final static String KEY_APP_URL = "key_app_url";
    private final static String KEY_APP_INFO = "key_app_info";
    private final static String KEY_APP_SIZE = "key_app_size";

    private static volatile CGUpgradeManager sInstance;

    /**
     * Double-checked locking on the volatile field: the first caller's context creates the only
     * instance, and contexts passed on later calls are ignored.
     */
    public static CGUpgradeManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (CGUpgradeManager.class) {
                if (null == sInstance) {
                    sInstance = new CGUpgradeManager(context);
                }
            }
        }
        return sInstance;
    }

    private Context context;
    private SharedPreferences sharedPreferences;
    // 当前已安装版本的升级信息
    private AppUpdateInfo installedAppUpdateInfo;
    // 最近一次获取到的安装包信息
    private AppUpdateInfo appUpdateInfo;
    private ExecutorService executorService;
    // 上次检查时间戳
    private long latestCheckTimestamp;

    private CGUpgradeManager(Context context) {
        // Keeping the application context means an Activity passed in is not retained by the
        // singleton.
        this.context = context.getApplicationContext();
        sharedPreferences = context.getSharedPreferences(
                context.getPackageName() + "_setting_upgrade", Context.MODE_PRIVATE);
        // One worker thread runs every task in order, so appUpdateInfo and latestCheckTimestamp
        // are only read and written on that thread.
        executorService = Executors.newSingleThreadExecutor();

        createInstalledAppUpdateInfo();
    }

    /**
     * Called only from the constructor, so values written later by storeAppUpdateInfo show up in
     * installedAppUpdateInfo only after a new instance is created, i.e. in a new process.
     */
    private void createInstalledAppUpdateInfo() {
        installedAppUpdateInfo = new AppUpdateInfo.Builder()
                .url(sharedPreferences.getString(KEY_APP_URL, DEFAULT_APP_URL))
                .md5("non-empty-md5")
                .version(BuildConfig.SHORT_VERSION_NAME)
                .fileSize(sharedPreferences.getInt(KEY_APP_SIZE, DEFAULT_APP_SIZE))
                .updateInfo(sharedPreferences.getString(KEY_APP_INFO, DEFAULT_APP_INFO))
                .forceUpdate(false)
                .build();
    }

    public AppUpdateInfo getInstalledAppUpdateInfo() {
        return installedAppUpdateInfo;
    }

    /**
     * A null argument is ignored and nothing is written.
     */
    public void storeAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (null != appUpdateInfo) {
            doStoreAppUpdateInfo(appUpdateInfo);
        }
    }

    /**
     * Writes back the values loaded at startup, undoing any storeAppUpdateInfo call made since
     * then.
     */
    public void revertStoredAppUpdateInfo() {
        doStoreAppUpdateInfo(installedAppUpdateInfo);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    private void doStoreAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        sharedPreferences.edit()
                .putString(KEY_APP_URL, appUpdateInfo.getUrl())
                .putInt(KEY_APP_SIZE, appUpdateInfo.getFileSize())
                .putString(KEY_APP_INFO, appUpdateInfo.getUpdateInfo())
                .apply();
    }

    /**
     * The listener runs on the executor thread, not the main thread, and receives null when no
     * fetch has succeeded.
     */
    public void retrieveAppUpdateInfo(final OnAppUpdateInfoRetrievedListener listener) {
        WGLog.i("enter: listener=" + listener);

        if (null == listener) {
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // With nothing cached, the || short-circuits, so the fetch happens without
                // touching latestCheckTimestamp; a failed fetch leaves null and the next call
                // fetches again. With a cached value, a new fetch happens only once an hour has
                // passed.
                if (null == appUpdateInfo || shouldCheckUpgrade()) {
                    appUpdateInfo = fetchAppUpdateInfo(getRequestUrl());
                }
                listener.onAppUpdateInfoRetrieved(appUpdateInfo);
            }
        });
    }


    public void checkUpgrade(final boolean shouldHideSystemUi) {
        WGLog.i("enter: shouldHideSystemUi=" + shouldHideSystemUi);
        // Queued on the same executor as retrieveAppUpdateInfo, so a check and a retrieve never
        // fetch at the same time.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                doCheckUpgrade(shouldHideSystemUi);
            }
        });
    }

    private void doCheckUpgrade(boolean shouldHideSystemUi) {
        WGLog.i("shouldHideSystemUi=" + shouldHideSystemUi);
        // shouldCheckUpgrade advances the timestamp before the fetch, so even a failed fetch
        // suppresses the next check for an hour.
        if (!shouldCheckUpgrade()) {
            WGLog.i("don't need to check upgrade");
            return;
        }

        appUpdateInfo = fetchAppUpdateInfo(getRequestUrl());
        WGLog.i("appUpdateInfo=" + appUpdateInfo);

        boolean shouldUpgrade = shouldUpgrade(appUpdateInfo);
        if (!shouldUpgrade) {
            // 无升级
            WGLog.i("don't need upgrade");
            return;
        }

        // 启动升级等待提示 Activity
        Intent upgradeIntent = new Intent(context, CGUpgradeActivity.class);
        // NEW_TASK is required because context is the application context, not an Activity.
        upgradeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra keys are plain literals rather than shared constants, so renaming one must be
        // mirrored wherever the activity reads it.
        upgradeIntent.putExtra("CGUpgradeActivity.key_app_update_info", appUpdateInfo);
        upgradeIntent.putExtra("CGUpgradeActivity.key_should_hide_system_ui", shouldHideSystemUi);
        context.startActivity(upgradeIntent);
    }

    private boolean shouldCheckUpgrade() {
        // The first call always passes because latestCheckTimestamp starts at 0. Example: after a
        // check at time t, a call at t+40 min returns false, while one at t+60 min returns true
        // and moves the mark to that time.
        long nowTimestamp = System.currentTimeMillis();
        WGLog.i("nowTimestamp=" + nowTimestamp
                + ", latestCheckTimestamp=" + latestCheckTimestamp);

        // 检查升级的时间间隔
        if (nowTimestamp - latestCheckTimestamp < MIN_CHECK_INTERVAL_IN_MS) {
            return false;
        }

        latestCheckTimestamp = nowTimestamp;
        return true;
    }

    /**
     * 检查是否需要升级。
     *
     * @param appUpdateInfo 服务端版本信息
     * @return true 需要升级
     */
    public static boolean shouldUpgrade(AppUpdateInfo appUpdateInfo) {
        // Every null, empty or non-numeric version returns false, so bad server data never leads
        // this method to report an upgrade.
        if (null == appUpdateInfo) {
            WGLog.e("appUpdateInfo is null");
            return false;
        }

        String localVersion = BuildConfig.SHORT_VERSION_NAME;
        String remoteVersion = appUpdateInfo.getVersion();
        WGLog.i("localVersion=" + localVersion + ", remoteVersion=" + remoteVersion);

        if (TextUtils.isEmpty(localVersion) || TextUtils.isEmpty(remoteVersion)) {
            WGLog.e("localVersion or remoteVersion is empty");
            return false;
        }

        // Each dot-separated part must parse as an int; inputs like "1.5.a" or "1..5" throw
        // NumberFormatException and the method returns false.
        String[] localNums = localVersion.split("\\.");
        String[] remoteNums = remoteVersion.split("\\.");

        int[] localVersions = new int[localNums.length];
        int[] remoteVersions = new int[remoteNums.length];

        try {
            for (int i = 0; i < localNums.length; i++) {
                localVersions[i] = Integer.parseInt(localNums[i]);
            }
            for (int i = 0; i < remoteNums.length; i++) {
                remoteVersions[i] = Integer.parseInt(remoteNums[i]);
            }
        } catch (NumberFormatException e) {
            WGLog.e("NumberFormatException", e);
            return false;
        }

        for (int i = 0, L = localVersions.length; i < L && i < remoteVersions.length; ++i) {
            // 3.1.0 -> 3.1.1
            if (remoteVersions[i] > localVersions[i])
                return true;
            // 3.1.1 -> 3.1.0
            if (remoteVersions[i] < localVersions[i])
                return false;
        }

        // 3.0.0 -> 3.0.0.1
        return (remoteVersions.length > localVersions.length);
    }

    // 获取服务端最新版本信息的请求地址
    private String getRequestUrl() {
        // the setting "opera.upgrade.url" points the check elsewhere
        return System.getProperty("opera.upgrade.url", RELEASE_REQUEST_URL) + "?version=" + BuildConfig.SHORT_VERSION_NAME;
    }

    /**
     * Returns null on any failure: a non-HTTPS URL makes the cast throw, and network, parse and
     * non-zero ret errors are all caught and logged.
     */
    private AppUpdateInfo fetchAppUpdateInfo(String requestUrl) {
        WGLog.i("requestUrl=" + requestUrl);

        AppUpdateInfo result = null;
        HttpsURLConnection urlConnection = null;
        BufferedReader bufferedReader = null;

        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpsURLConnection) url.openConnection();
            // Redirects are not followed, so a redirect response is never chased to another
            // location.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(CONNECT_TIMEOUT_IN_MS);
            urlConnection.setReadTimeout(READ_TIMEOUT_IN_MS);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder builder = new StringBuilder();
            // Lines are rejoined with '\n' and no trailing newline, then parsed below as one JSON
            // object.
            while (null != (line = bufferedReader.readLine())) {
                if (builder.length() > 0) {
                    builder.append('\n');
                }
                builder.append(line);
            }

            WGLog.i("http content: " + builder.toString());

            JSONObject json = new JSONObject(builder.toString());
            int ret;
            // ret must be present (getInt throws JSONException otherwise) and equal to 0; any
            // other value is logged with msg and leaves result null.
            if ((ret = json.getInt("ret")) != 0) {
                WGLog.e("can't fetch app update info, ret=" + ret + ", msg=" + json.optString("msg"));
            } else {
                result = createAppUpdateInfoFromJson(json);
            }
        } catch (MalformedURLException e) {
            WGLog.e("MalformedURLException", e);
        } catch (UnknownHostException uhe) {
            WGLog.e("UnknownHostException", uhe);
        } catch (IOException e) {
            WGLog.e("IOException", e);
        } catch (JSONException e) {
            WGLog.e("JSONException", e);
        } catch (Exception e) {
            WGLog.e("Exception", e);
        } finally {
            // Cleanup runs on success and failure alike; the reader is still null when the failure
            // happened before the stream was opened.
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    WGLog.e("IOException", e);
                }
            }
        }

        return result;
    }

    private AppUpdateInfo createAppUpdateInfoFromJson(JSONObject jsonObject) {
        AppUpdateInfo appUpdateInfo = null;

        String updateInfo = jsonObject.optString("content");
        if (!TextUtils.isEmpty(updateInfo)) {
            // The server text may hold a backslash followed by n as two literal characters; each
            // such pair becomes a real line break, so "a", backslash, n, "b" turns into two lines.
            updateInfo = updateInfo.replace("\\n", "\n");
        } else {
            // Used when content is missing or empty, since optString returns an empty string for a
            // missing key.
            updateInfo = "1.用户体验优化\n2.部分问题修复";
        }

        try {
            // url and version are required, and a missing one makes getString throw, so null is
            // returned. md5, size and mode are optional: size falls back to 0, and forceUpdate is
            // set only when mode is exactly 1.
            appUpdateInfo = new AppUpdateInfo.Builder()
                    .url(jsonObject.getString("url"))
                    .md5(jsonObject.optString("md5"))
                    .version(jsonObject.getString("version"))
                    .fileSize(jsonObject.optInt("size"))
                    .updateInfo(updateInfo)
                    .forceUpdate(jsonObject.optInt("mode") == 1)
                    .build();
        } catch (JSONException e) {
            WGLog.e("JSONException", e);
        }

        return appUpdateInfo;
    }

}
