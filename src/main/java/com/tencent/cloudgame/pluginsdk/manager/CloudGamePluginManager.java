/*
 * Downloads, caches and starts a plugin package, then relays string commands to it over a bound
 * service. loadPlugin runs on a single-thread executor. It prefetches DNS and config, then asks an
 * upgrade endpoint for the latest version, falling back from the plain domain to local DNS and
 * then to HTTP DNS. From the stored version it either starts the cached zip, starts it while a
 * silent download runs on another thread, or downloads, MD5-checks, renames and then starts.
 * Starting installs and loads the zip, then starts and binds the plugin service, whose AIDL proxy
 * executeCommand later calls; plugin events return through a callback stub to the registered event
 * listener. executeCommand can reach the plugin only after that binding has completed.
 */
package com.tencent.cloudgame.pluginsdk.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.cloudgame.pluginsdk.CloudGameSdk;
import com.tencent.cloudgame.pluginsdk.config.ConfigManager;
import com.tencent.cloudgame.pluginsdk.dns.DNSInfo;
import com.tencent.cloudgame.pluginsdk.dns.DNSManager;
import com.tencent.cloudgame.pluginsdk.dns.HttpDNS;
import com.tencent.cloudgame.pluginsdk.dns.LocalDNS;
import com.tencent.cloudgame.pluginsdk.dns.ProtocolConst;
import com.tencent.cloudgame.pluginsdk.util.DnsUserConfigHelper;
import com.tencent.cloudgame.pluginsdk.util.PluginModeConfigHelper;
import com.tencent.gps.cloudgame.ui.IPluginAidlInterface;
import com.tencent.gps.cloudgame.ui.IPluginCallbackListener;
import com.tencent.shadow.core.common.Logger;
import com.tencent.shadow.core.common.LoggerFactory;
import com.tencent.shadow.core.manager.installplugin.InstalledPlugin;
import com.tencent.shadow.dynamic.host.EnterCallback;
import com.tencent.shadow.dynamic.loader.PluginServiceConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * installPlugin, loadPlugin(uuid, partKey), startPluginActivity and mPluginLoader are not declared
 * here, so they come from FastPluginManager; this class adds the upgrade, download and
 * command-relay logic around them.
 */
public class CloudGamePluginManager extends FastPluginManager {
    public static final String PLUGIN_FILE_NAME = "plugin.zip";
    /**
     * Fixed device path used by both entry paths instead of the cache path whenever
     * loadLocalPlugin is true.
     */
    public static final String PLUGIN_LOCAL_PATH = "/data/local/tmp/plugin.zip";
    private static final String TAG = "CloudGamePluginManager";
    /**
     * Key in the default SharedPreferences holding the version of the cached zip. It is written
     * only after a download passes the MD5 check and is renamed into place, and clearPlugin
     * removes it.
     */
    private static final String PREF_LATEST_VERSION = "pref_latest_version";
    private static final Logger mLogger = LoggerFactory.getLogger(CloudGamePluginManager.class);
    private final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Code sent to the load listener and to ReportManager when installing, loading or binding the
     * plugin service fails.
     */
    private final int PLUGIN_SERVICE_CRASHED_ERROR = 3001;
    private Context mCurrentContext;
    private String mChannleId;
    /**
     * A single thread, so loadPlugin, callPluginActivity and callPluginService tasks run one at a
     * time in submission order. A startPlugin issued inside a loadPlugin task only queues the
     * service setup, which runs after that task returns.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Assigned in onServiceConnected; until the plugin service is bound it stays null and
     * executeCommand cannot reach the plugin.
     */
    private IPluginAidlInterface mIPluginAidlInterface;
    /**
     * Result of the most recent upgrade check, also read by the background download thread in
     * silent mode.
     */
    private Upgrade mUpgrade;

    /**
     * Static and reassigned from PluginModeConfigHelper on every loadPlugin call. When true, the
     * upgrade check is skipped and both entry paths load PLUGIN_LOCAL_PATH.
     */
    private static boolean loadLocalPlugin = false;
    /**
     * Shared between fetchUpgradeInfo and its hostname verifier, which reads the Host header back
     * from it; each upgrade request overwrites it.
     */
    private HttpsURLConnection connection;
    private static final int DEV = 1;
    private static final int TEST = 2;
    private static final int PRE = 3;
    private static final int LOCAL = 4;
    /**
     * Set at the start of each loadPlugin call. Value 0 enables the DNS prefetch, and the value
     * selects the upgrade domain through ProtocolConst.
     */
    private static int ENVIRONMENT;

    private CloudGameSdk.EventListener mReferEventListener;
    /**
     * Holds the listener passed to startPlugin until the enter callback reports. It is cleared
     * after the first report, so each listener gets one result; a second startPlugin before that
     * report replaces it.
     */
    private CloudGameSdk.PluginLoadListener mReferLoderListener;

    //原因请看 {@link #waitDnsAndConfigReadyIfNeeded}
    private volatile long startLoadPluginTimestamp;
    /**
     * Both waits in waitDnsAndConfigReadyIfNeeded end at most this many milliseconds after
     * startLoadPluginTimestamp.
     */
    private static final long MAX_LOAD_PLUGIN_DURATION_MS = 1000;

    @Override
    protected String getName() {
        return "plugin-manager";
    }

    @Override
    protected String getPluginProcessServiceName() {
        return "com.tencent.cloudgame.pluginsdk.MainPluginProcessService";
    }

    //提供so版本 解决插件so和宿主so冲突问题
    @Override
    public String getAbi() {
        return "armeabi-v7a";
    }

    /**
     * Compares dot-separated versions part by part as numbers; a longer version with the same
     * prefix is newer, and an unreadable one is not.
     */
    private static boolean isNewerVersion(String version, String current) {
        // Trace: "1.10" against "1.9" gives 1-1=0, then 10-9=1, so it is newer. "1.2" against
        // "1.2.1" finishes the loop with no difference and 2 is not greater than 3, so it is not
        // newer. An empty current version has no parts, so any non-empty remote counts as newer.
        String[] remote = version.split("\\.");
        String[] local = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
        try {
            for (int i = 0; i < remote.length && i < local.length; i++) {
                int diff = Integer.parseInt(remote[i].trim()) - Integer.parseInt(local[i].trim());
                if (diff != 0) {
                    return diff > 0;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // Reached only when all shared parts are equal; equal-length versions return false.
        return remote.length > local.length;
    }

    public CloudGamePluginManager(Context context) {
        super(context);
        mCurrentContext = context;
    }

    /**
     * 根据fromId调用不同插件的入口。
     *
     * @param context  context
     * @param fromId   from id
     * @param bundle   bundle
     * @param callback callback
     */
    @Override
    public void enter(
            Context context, long fromId, Bundle bundle, EnterCallback callback) {
        // Only the two Constant ids are accepted; any other fromId throws on the caller's thread
        // before any work is queued.
        if (fromId == Constant.FROM_ID_START_ACTIVITY) {
            callPluginActivity(context, bundle, callback);
        } else if (fromId == Constant.FROM_ID_START_SERVICE) {
            callPluginService(context, bundle, callback);
        } else {
            throw new IllegalArgumentException("不认识的fromId==" + fromId);
        }
    }

    private void callPluginActivity(Context context, Bundle bundle, EnterCallback callback) {
        String plugin_path = loadLocalPlugin ? PLUGIN_LOCAL_PATH : getPluginPath();
        // Fixed part key and activity class handed to onStartActivity, which installs the zip and
        // launches this class from it.
        String partKey = "sample-plugin";
        String className = "com.tencent.gps.cloudgame.ui.MainActivity";

        // These three keys are read back by onStartActivity, which needs the class name to be
        // present.
        bundle.putString(Constant.KEY_PLUGIN_ZIP_PATH, plugin_path);
        bundle.putString(Constant.KEY_PLUGIN_PART_KEY, partKey);
        bundle.putString(Constant.KEY_ACTIVITY_CLASSNAME, className);
        onStartActivity(context, bundle, callback);
    }

    private void callPluginService(Context context, Bundle bundle, EnterCallback callback) {
        final String pluginZipPath = loadLocalPlugin ? PLUGIN_LOCAL_PATH : getPluginPath();
        final String partKey = "sample-plugin";
        final String className = "com.tencent.gps.cloudgame.ui.MainService";

        final Intent pluginIntent = new Intent();
        pluginIntent.setClassName(context.getPackageName(), className);

        // The loading view is shown before the queued work. On success the callback later gets
        // onEnterComplete from onServiceConnected; on any failure caught below it gets
        // onCloseLoadingView.
        if (callback != null) {
            callback.onShowLoadingView(null);
        }

        // Start time for the type-2 load report, measured from queuing to service connection or
        // failure.
        final long start = System.currentTimeMillis();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread after any earlier queued task. The installed
                    // plugin's UUID and the part key select what is loaded before the service can
                    // be started.
                    InstalledPlugin installedPlugin = installPlugin(pluginZipPath, null, true);

                    loadPlugin(installedPlugin.UUID, partKey);

                    if (mLogger.isInfoEnabled()) {
                        mLogger.info("startPluginService,pakageName=" + context.getPackageName());
                    }

                    Intent intentInService = new Intent();
                    intentInService.setClassName(context.getPackageName(), className);
                    // The service is started first and then bound with BIND_AUTO_CREATE, using a
                    // fresh intent that names the same class in the host package.
                    mPluginLoader.startPluginService(intentInService);

                    boolean result = mPluginLoader.bindPluginService(intentInService, new PluginServiceConnection() {

                        @Override
                        public void onServiceConnected(ComponentName name, IBinder binder) {
                            // The binder becomes the AIDL proxy stored for executeCommand.
                            mIPluginAidlInterface = IPluginAidlInterface.Stub.asInterface(binder);
                            try {
                                // Registering the callback stub lets the plugin push events back,
                                // which reach mReferEventListener through onRespond.
                                mIPluginAidlInterface.registerListener(mIPluginCallbackListener);

                                // When a user DNS config exists, it is sent as a setUserDnsConfig
                                // command before onEnterComplete. The plugin therefore has it
                                // before the load listener is told the plugin started.
                                String jsonString = DnsUserConfigHelper.getInstance().getJsonString();
                                if (jsonString != null) {
                                    Uri.Builder builder = Uri.parse("cg://cloudgame:8888/cgDetail?" +
                                            "eventType=" + "setUserDnsConfig")
                                            .buildUpon().appendQueryParameter(Constant.PARAM_CONFIG_INFO, jsonString);
                                    Uri uri = builder.build();
                                    mIPluginAidlInterface.call(uri.toString());
                                }

                                if (callback != null) {
                                    callback.onEnterComplete();
                                }
                                // The first argument 2 marks the service step, while loadPlugin
                                // reports use 1. Code 0 means success.
                                ReportManager.getInstance().reportLoadResult(2, 0,
                                        null, System.currentTimeMillis() - start);
                            } catch (RemoteException e) {
                                if (mLogger.isErrorEnabled()) {
                                    mLogger.error("failed to registerListener,erroMsg=" + e.toString());
                                }
                                // On this path neither onEnterComplete nor a report is issued; the
                                // exception leaves the connection callback.
                                throw new RuntimeException(e);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName componentName) {
                            if (mLogger.isErrorEnabled()) {
                                mLogger.error("onServiceDisconnected,componentName=" + componentName.getClassName());
                            }
                            throw new RuntimeException("onServiceDisconnected");
                        }
                    }, Context.BIND_AUTO_CREATE);

                    // A false bind result is turned into an exception so it goes through the same
                    // catch: logged, reported as PLUGIN_SERVICE_CRASHED_ERROR, and the loading
                    // view closed.
                    if (!result) {
                        throw new RuntimeException("bind service失败 className==" + className);
                    }
                } catch (Exception e) {
                    String errorMsg = e.toString();
                    if (mLogger.isErrorEnabled()) {
                        mLogger.error("failed to bindPluginService,erroMsg=" + errorMsg);
                    }
                    ReportManager.getInstance().reportLoadResult(2, PLUGIN_SERVICE_CRASHED_ERROR,
                            errorMsg, System.currentTimeMillis() - start);
                    if (callback != null) {
                        callback.onCloseLoadingView();
                    }
                }
            }
        });
    }

    /**
     * 启动activity
     *
     * @param bundle
     * @param callback
     */
    private void onStartActivity(
            final Context context, final Bundle bundle, final EnterCallback callback) {
        // Reads the keys stored by callPluginActivity; the part key may be null here, since only
        // the class name is checked.
        final String pluginZipPath = bundle.getString(Constant.KEY_PLUGIN_ZIP_PATH);
        final String partKey = bundle.getString(Constant.KEY_PLUGIN_PART_KEY);
        final String className = bundle.getString(Constant.KEY_ACTIVITY_CLASSNAME);
        // A missing class name throws on the caller's thread, before the loading view is shown or
        // any task is queued.
        if (className == null) {
            throw new NullPointerException("className == null");
        }
        // Optional extras; when present they replace the launch intent's extras entirely rather
        // than merging.
        final Bundle extras = bundle.getBundle(Constant.KEY_EXTRAS);

        if (callback != null) {
            callback.onShowLoadingView(null);
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InstalledPlugin installedPlugin = installPlugin(pluginZipPath, null, true);
                    Intent pluginIntent = new Intent();
                    pluginIntent.setClassName(context.getPackageName(), className);
                    if (extras != null) {
                        pluginIntent.replaceExtras(extras);
                    }

                    // onEnterComplete is sent as soon as startPluginActivity returns, with no wait
                    // for the activity itself.
                    startPluginActivity(context, installedPlugin, partKey, pluginIntent);
                    if (callback != null) {
                        // Activity已经启动
                        callback.onEnterComplete();
                    }
                } catch (Exception e) {
                    // Failures here are only logged and close the loading view; unlike the service
                    // path, no load result is reported.
                    LoggerFactory.getILoggerFactory().getLogger(null).error("failed to load plugin zip,error=" + e.toString());
                    if (callback != null) {
                        callback.onCloseLoadingView();
                    }
                }
            }
        });
    }

    private Handler mUiHandler;

    /**
     * Creates the main-looper Handler on first call and returns the same instance afterwards;
     * creation is not synchronized.
     */
    private Handler getUiHandler() {
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        return mUiHandler;
    }

    /**
     * Returns an empty string when encoding throws, so a failed value becomes an empty query
     * parameter instead of aborting the request.
     */
    private String urlEncode(String value) {
        String encodeValue = "";
        try {
            encodeValue = URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
        }
        return encodeValue;
    }

    /**
     * Builds the signed upgrade URL. channel and clientType go in unencoded (clientType as uid),
     * the other values are URL-encoded, and a new random sid is made per call. apkVersion is empty
     * when no zip is cached.
     */
    private String getCgiVersionParameter(String channel, String clientType, String ip) {
        String sid = UUID.randomUUID().toString();
        String deviceModel = urlEncode(Build.MODEL);
        String marketId = urlEncode(CloudGameSdk.mMarketId);
        String gameId = urlEncode(CloudGameSdk.mAppId);
        String gameKey = urlEncode(CloudGameSdk.mRegisterKey);
        String pkgName = urlEncode(mCurrentContext.getPackageName());
        String sdkVersion = urlEncode("1.2.6.10");
        String localApkVersion = readStringValueFromPreferrence(PREF_LATEST_VERSION);
        final long timestamp = System.currentTimeMillis();
        // Signature input is the encoded package name, an underscore and the same timestamp sent
        // in the query. For example, package com.example.app and timestamp 1700000000000 give
        // com.example.app_1700000000000, encrypted with the encoded register key.
        String raw = pkgName + "_" + timestamp;

        String result = "timestamp=" + timestamp
                + "&channel=" + channel
                + "&uid=" + clientType
                + "&sid=" + sid
                + "&device_model=" + deviceModel
                + "&gameid=" + gameId
                + "&marketid=" + marketId
                + "&sdkVersion=" + sdkVersion
                + "&apkVersion=" + localApkVersion
                + "&pkgName=" + pkgName;


        // ProtocolConst combines the target host or IP, the query and the encrypted signature into
        // the final request URL.
        String final_sign = ProtocolConst.getVerisonCgiPluginUrl(ip, result,
                Utils.AesEncryptString(raw, gameKey));
        return final_sign;
    }

    private String readStringValueFromPreferrence(String key) {
        // Without the cached zip every read returns empty, so a stored version whose file is gone
        // counts as no version, and any server version then looks newer.
        if (!isPluginCached()) {
            return "";
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mCurrentContext);
        return pref.getString(key, "");
    }

    /*
    * 获取当前插件包的版本号，如果版本号为空，则相当于没有插件包
    * */
    public String readApkVersion() {
        return readStringValueFromPreferrence(PREF_LATEST_VERSION);
    }

    /**
     * apply persists asynchronously; the value is visible to later reads in this process at once.
     */
    private void writeStringValueToPreferrence(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mCurrentContext);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Deletes the cached zip and any partial download, then removes the stored version with a
     * synchronous commit, so the next loadPlugin downloads the package again.
     */
    public void clearPlugin() {
        String pluginPath = getPluginPath();
        File file = new File(pluginPath);
        file.delete();
        Log.i(TAG, "call command(" + mChannleId + "):clearPlugin=" + pluginPath);
        file = new File(getPluginDownloadPath());
        file.delete();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mCurrentContext);
        pref.edit().remove(PREF_LATEST_VERSION).commit();
    }

    /**
     * Downloads land in cache/CloudGamePlugin/tmp first and move to getPluginPath only after the
     * MD5 check, so a partial or bad download never overwrites the cached zip.
     */
    private String getPluginDownloadPath() {
        File tempDir = new File(mCurrentContext.getCacheDir(), "CloudGamePlugin/tmp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        final String pluginDownloadPath = new File(tempDir, PLUGIN_FILE_NAME).getAbsolutePath();
        return pluginDownloadPath;
    }

    /**
     * Creates the plugin directory as a side effect, so calls that only check for the zip also
     * ensure the folder exists.
     */
    private String getPluginPath() {
        File pluginDir = new File(mCurrentContext.getCacheDir(), "CloudGamePlugin");
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        final String pluginPath = new File(pluginDir, PLUGIN_FILE_NAME).getAbsolutePath();
        return pluginPath;
    }

    public boolean isPluginCached() {
        final String pluginPath = getPluginPath();
        File file = new File(pluginPath);
        return file.exists();
    }

    public int getNetworkType() {
        return NetworkUtil.getReportNetwork(mCurrentContext);
    }

    /**
     * Requests urlString, which may address an IP, while the Host header carries hostValue. The
     * SNI socket factory and the verifier below check the certificate against that Host value
     * rather than the URL host.
     */
    private Upgrade fetchUpgradeInfo(String urlString, String hostValue) {
        // These local codes hold the same values as the Upgrade constants with the same names.
        final int INVALID_REQUEST_URL = -1001;
        final int HOST_DNS_ERROR = -1002;
        final int IO_EXCEPTION = -1003;
        final int JSON_EXCEPTION = -1004;
        final int UNKNOWN_EXCEPTION = -1005;

        // ret starts at 0. The ret == 0 checks in each catch keep a server ret already parsed when
        // a later field fails, and otherwise set the matching local code.
        Upgrade upgrade = new Upgrade();

        BufferedReader reader = null;
        String errorMsg = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestProperty("Host", hostValue);
            // 禁止HttpURLConnection自动重定向
            connection.setInstanceFollowRedirects(false);
            TlsSniSocketFactory sniSocketFactory = new TlsSniSocketFactory(connection);
            connection.setSSLSocketFactory(sniSocketFactory);
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String sniHost, SSLSession sslSession) {
                    // Takes the Host header set above and falls back to the URL host when none was
                    // set; the default verifier then checks the session against it.
                    String host = connection.getRequestProperty("Host");
                    if (null == host) {
                        host = connection.getURL().getHost();
                    }
                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(host, sslSession);
                }
            });
            // On 2G the connection keeps its default timeouts; on 3G it uses 5000 ms to connect
            // and 7500 ms to read; every other state uses the Constant timeouts.
            int netType = NetworkUtil.getNetworkState(mCurrentContext);
            if (netType == NetworkUtil.STATE_2G) {
                Log.i(TAG, "fetchUpgradeInfo by 2G");
            } else if (netType == NetworkUtil.STATE_3G) {
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(7500);
            } else {
                connection.setConnectTimeout(Constant.CONNECT_TIMEOUT);
                connection.setReadTimeout(Constant.READ_TIMEOUT);
            }
            connection.connect();

            final InputStream inputStream = connection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream));
            // The body is read whole, line by line with newlines restored, then parsed as a single
            // JSON object.
            StringBuffer sbuf = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                sbuf.append(line + "\n");
            }
            JSONObject jsonObject = new JSONObject(sbuf.toString());
            // ret is required, so a body without it raises JSONException and ends as
            // JSON_EXCEPTION. The remaining fields are optional and stay unset when absent; the
            // version comes from the key latetst_version as written.
            upgrade.ret = jsonObject.getInt("ret");
            if (jsonObject.has("msg")) {
                upgrade.msg = jsonObject.getString("msg");
            }
            if (jsonObject.has("latetst_version")) {
                upgrade.version = jsonObject.getString("latetst_version");
            }
            if (jsonObject.has("md5")) {
                upgrade.md5 = jsonObject.getString("md5");
            }
            if (jsonObject.has("url")) {
                upgrade.downloadUrl = jsonObject.getString("url");
            }
            if (jsonObject.has("upgrade_mode")) {
                upgrade.upgradeMode = jsonObject.getInt("upgrade_mode");
            }
        } catch (MalformedURLException e) {
            errorMsg = e.toString();
            if (upgrade.ret == 0) {
                upgrade.ret = INVALID_REQUEST_URL;
            }
        } catch (UnknownHostException e) {
            errorMsg = e.toString();
            if (upgrade.ret == 0) {
                upgrade.ret = HOST_DNS_ERROR;
            }
        } catch (IOException e) {
            errorMsg = e.toString();
            if (upgrade.ret == 0) {
                upgrade.ret = IO_EXCEPTION;
            }
        } catch (JSONException e) {
            errorMsg = e.toString();
            if (upgrade.ret == 0) {
                upgrade.ret = JSON_EXCEPTION;
            }
        } catch (Exception e) {
            errorMsg = e.toString();
            if (upgrade.ret == 0) {
                upgrade.ret = UNKNOWN_EXCEPTION;
            }
        } finally {
            // Runs on every path, success or failure: disconnects the shared connection and closes
            // the reader.
            if (connection != null) {
                connection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any caught exception text replaces the server's msg, so callers see the local failure
        // reason.
        if (!TextUtils.isEmpty(errorMsg)) {
            upgrade.msg = errorMsg;
            if (mLogger.isErrorEnabled()) {
                mLogger.error("loadPlugin error:" + errorMsg);
            }
        }

        return upgrade;
    }

    /**
     * Uses the configured upgrade domain unless DnsUserConfigHelper supplies a non-empty override.
     * The same value serves as the URL host and as the Host header.
     */
    private DNSInfo fetchUpgradeInfoByNormal(String channelId, String clientType) {
        DNSInfo dnsInfo = new DNSInfo();

        String ip = ProtocolConst.getVersionCgiPluginDomain(ENVIRONMENT);
        String ipUser = DnsUserConfigHelper.getInstance().getUpgradeUrl(ENVIRONMENT);
        if(ipUser != null && !ipUser.equals("")){
            ip = ipUser;
        }
        dnsInfo.ip = ip;

        String upgradeCgi = getCgiVersionParameter(channelId, clientType, ip);
        dnsInfo.cgi = upgradeCgi;
        if (mLogger.isInfoEnabled()) {
            mLogger.info("upgradeCgi normal:" + upgradeCgi);
        }
        dnsInfo.upgrade = fetchUpgradeInfo(upgradeCgi, ip);
        return dnsInfo;
    }

    /**
     * Resolves the upgrade domain through LocalDNS and requests the resulting IP with the domain
     * as the Host header. When the lookup returns null, no request is made and upgrade is not
     * assigned, which loadPlugin checks for.
     */
    private DNSInfo fetchUpgradeInfoByLocalDns(String channelId, String clientType) {
        DNSInfo dnsInfo = new DNSInfo();

        String host = ProtocolConst.getVersionCgiPluginDomain(ENVIRONMENT);
        final String dnsIp = LocalDNS.lookup(host);
        dnsInfo.ip = dnsIp;
        printLog("fetchUpgradeInfoByLocalDns:" + host + "--->dnsIp:" + dnsIp);
        if (dnsIp != null) {
            String upgradeCgi = getCgiVersionParameter(channelId, clientType, dnsIp);
            dnsInfo.cgi = upgradeCgi;
            if (mLogger.isInfoEnabled()) {
                mLogger.info("upgradeCgi LocalDNS:" + upgradeCgi);
            }
            dnsInfo.upgrade = fetchUpgradeInfo(upgradeCgi, host);
            printLog("fetchUpgradeInfoByLocalDns:" + host + "--->dnsIp:" + dnsIp + ",ret="
                    + dnsInfo.upgrade.ret);
        }
        return dnsInfo;
    }

    /**
     * Same as the local-DNS path but resolves through HttpDNS; a null result likewise skips the
     * request and leaves upgrade unassigned.
     */
    private DNSInfo fetchUpgradeInfoByHttpDns(String channelId, String clientType) {
        DNSInfo dnsInfo = new DNSInfo();

        String host = ProtocolConst.getVersionCgiPluginDomain(ENVIRONMENT);
        final String dnsIp = HttpDNS.parse(host);
        printLog("fetchUpgradeInfoByHttpDns:" + host + "--->dnsIp:" + dnsIp);
        dnsInfo.ip = dnsIp;
        if (dnsIp != null) {
            String upgradeCgi = getCgiVersionParameter(channelId, clientType, dnsIp);
            dnsInfo.cgi = upgradeCgi;
            if (mLogger.isInfoEnabled()) {
                mLogger.info("upgradeCgi HttpDNS:" + upgradeCgi);
            }
            dnsInfo.upgrade = fetchUpgradeInfo(upgradeCgi, host);
            printLog("fetchUpgradeInfoByHttpDns:" + host + "--->dnsIp:" + dnsIp + ",ret="
                    + dnsInfo.upgrade.ret);
        }
        return dnsInfo;
    }

    /**
     * Stores the channel id even when the listener is null, then returns without doing anything
     * else in that case. Environment and local-mode flags are read on the caller's thread; all
     * network and file work runs on the executor.
     */
    public void loadPlugin(final String channleId, final String clientType,
            final CloudGameSdk.PluginLoadListener loaderListener) {
        mChannleId = channleId;
        if (loaderListener == null) {
            return;
        }

        if (ReportManager.getInstance().isUnInit()) {
            ReportManager.getInstance().reportPreInit();
        }
        ENVIRONMENT = PluginModeConfigHelper.getInstance().getDefaultPluginEnv();
        // Any non-zero config value selects the local plugin file and skips the upgrade check.
        loadLocalPlugin = PluginModeConfigHelper.getInstance().getDefaultPluginLoc() != 0 ? true : false;
        final long start = System.currentTimeMillis();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "loadPlugin is called: " + loadLocalPlugin);

                final int dnsUserMode = DnsUserConfigHelper.getInstance().getUserMode();
                // The wait budget in waitDnsAndConfigReadyIfNeeded is measured from when this task
                // starts running, not from when loadPlugin was called.
                startLoadPluginTimestamp = System.currentTimeMillis();
                //环境为0且不是用户配置的模式时, 预请求dns
                if ((ENVIRONMENT == 0) && (dnsUserMode != 1)) {
                    DNSManager.getInstance().prefetchDns(ENVIRONMENT);
                }
                // Config is requested with the stored plugin version, which is empty when no zip
                // is cached.
                ConfigManager.getInstance().fetchConfig(ENVIRONMENT, readApkVersion());
                Log.i(TAG, "loadPlugin: startLoadPluginTimestamp=" + startLoadPluginTimestamp);
                    //开发调试模式，使用本地插件
                    if (loadLocalPlugin) {
                        // Local mode reports a type-1 success right away; the service setup queued
                        // by startPlugin runs after this task returns and reports separately.
                        startPlugin(loaderListener, "step1:load local plugin");
                        ReportManager.getInstance().reportLoadResult(1, 0, null,
                                System.currentTimeMillis() - start);
                        return;
                    }

                    // Fallback trace: the plain request returns -1002, so local DNS is tried. If
                    // that yields ret 0 it is used. Otherwise the HTTP DNS result is taken
                    // whatever its ret, and if its lookup failed, mUpgrade keeps the plain result.
                    // requestCgiInfo records each attempt for the log and report.
                    DNSInfo dnsInfo = fetchUpgradeInfoByNormal(channleId, clientType);
                    mUpgrade = dnsInfo.upgrade;
                    String requestCgiInfo = dnsInfo.cgi + "---->rormal ret:" + mUpgrade.ret;
                    if (mUpgrade.ret != 0) {
                        dnsInfo = fetchUpgradeInfoByLocalDns(channleId, clientType);
                        if (dnsInfo.upgrade != null && dnsInfo.upgrade.ret == 0) {
                            mUpgrade = dnsInfo.upgrade;
                            requestCgiInfo = dnsInfo.cgi + "---->localDns ret:" + mUpgrade.ret;
                        } else {
                            String nextRequestResult;
                            if (dnsInfo.upgrade == null) {
                                nextRequestResult = "--->trylocalDns failed upgrade null--->";
                            } else {
                                nextRequestResult = "--->trylocalDns failed:" + dnsInfo.upgrade.ret + "--->";
                            }

                            dnsInfo = fetchUpgradeInfoByHttpDns(channleId, clientType);
                            if (dnsInfo.upgrade != null) {
                                mUpgrade = dnsInfo.upgrade;
                                requestCgiInfo = nextRequestResult + dnsInfo.cgi + "--->httpDns ret:" + mUpgrade.ret;
                            } else {
                                requestCgiInfo += "--->tryHttpDns failed";
                            }
                        }
                    }
                    Log.i(TAG, "call command(" + mChannleId + "):requestCgiInfo=" + requestCgiInfo);
                    // Any non-zero final ret ends the load: the listener gets the code with the
                    // collected request trail, and a type-1 failure is reported.
                    if (mUpgrade.ret != 0) {
                        loaderListener.onPluginLoaded(mUpgrade.ret,
                                "step1:failed to get server plugin version,errMsg:" + mUpgrade.msg + ",requestCgiInfo:" + requestCgiInfo);
                        ReportManager.getInstance().reportLoadResult(1, mUpgrade.ret,
                                "upgradeMsg:" + mUpgrade.msg + ",requestCgiInfo:" + requestCgiInfo,
                                System.currentTimeMillis() - start);
                        return;
                    }

                    String currentVersion = readStringValueFromPreferrence(PREF_LATEST_VERSION);
                    // An update is needed only when the server sent a non-empty version that
                    // isNewerVersion rates above the stored one.
                    boolean update = !TextUtils.isEmpty(mUpgrade.version)
                            && isNewerVersion(mUpgrade.version, currentVersion);
                    // Without an update and with a cached zip, the cached plugin starts. Without a
                    // cached zip the code falls through to a download even if the versions match.
                    if (!update && isPluginCached()) {
                        startPlugin(loaderListener, "step1:no need update,load local plugin version:"
                                + currentVersion + ",channelId:" + channleId);
                        ReportManager.getInstance().reportLoadResult(1, 0,
                                null, System.currentTimeMillis() - start);
                        return;
                    }
                    // downloadApk measures its reports from the original loadPlugin call through
                    // this field.
                    mUpgrade.startMills = start;
                    Log.i(TAG, "call command(" + mChannleId + "):upgradeMode=" + mUpgrade.upgradeMode + ",update=" + update);
                    // Silent mode with a cached zip: the old plugin starts now and the download
                    // runs on a separate thread, so the executor is not held. Its outcome is only
                    // reported, never sent to the listener, and the new zip and version take
                    // effect on a later loadPlugin.
                    if (update && mUpgrade.upgradeMode == Upgrade.UPGRADE_SILENT && isPluginCached()) {
                        startPlugin(loaderListener, "step1:upgrade in background,current plugin version:" + currentVersion);
                        ReportManager.getInstance().reportLoadResult(1, 0,
                                null, System.currentTimeMillis() - start);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadApk(mUpgrade, true, loaderListener);
                            }
                        }).start();
                        return;
                    }

                    // Foreground download on the executor thread; the listener learns the result
                    // only after the download and MD5 check finish.
                    downloadApk(mUpgrade, false, loaderListener);
                }
        });
    }

    /**
     * Entered only after a ret of 0. The body is fetched following 301, 302 and 303 redirects by
     * hand, streamed into the temporary path, MD5-checked and renamed into the cache path, and the
     * version is stored only after all of that succeeds.
     */
    private void downloadApk(Upgrade upgrade, boolean backgroundUpgrade,
            CloudGameSdk.PluginLoadListener loaderListener) {
        try {
            String urlStr = upgrade.downloadUrl;
            boolean isRedirect;
            HttpURLConnection conn;
            // 手动跟随 301/302/303 重定向
            do {
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                int responseCode = conn.getResponseCode();
                // Other status codes end the loop. An error status makes getInputStream throw,
                // which becomes DOWNLOAD_PLUGIN_ERROR.
                isRedirect = (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
                        || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
                        || (responseCode == HttpURLConnection.HTTP_SEE_OTHER);

                if (isRedirect) {
                    urlStr = conn.getHeaderField("Location");
                    conn.disconnect();
                }
            } while (isRedirect);

            // getContentLength returns -1 when the server gives no length, so progress may report
            // a total of -1.
            long totalSize = conn.getContentLength();
            long readSize = 0;
            byte[] buffer = new byte[2048];
            File file = new File(getPluginDownloadPath());
            FileOutputStream outStream = new FileOutputStream(file);
            InputStream inputStream = conn.getInputStream();
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                readSize += length;
                if (loaderListener != null) {
                    // Progress is reported on the downloading thread before each chunk is written,
                    // with the running byte count against the total.
                    loaderListener.onLoadProgress(readSize, totalSize);
                }
                outStream.write(buffer, 0, length);
            }
            outStream.flush();
            outStream.close();
            inputStream.close();

        } catch (Exception e) {
            upgrade.ret = Upgrade.DOWNLOAD_PLUGIN_ERROR;
            upgrade.msg = e.toString();
        }

        // A background download reports failures only; the listener already got its result when
        // the cached plugin started.
        if (upgrade.ret != 0) {
            if (!backgroundUpgrade) {
                loaderListener.onPluginLoaded(upgrade.ret,
                        "step2:failed to download plugin:errMsg:" + upgrade.msg);
            }
            ReportManager.getInstance().reportLoadResult(1, upgrade.ret,
                    upgrade.msg, System.currentTimeMillis() - upgrade.startMills);
            return;
        }

        try {
            // The renamed file replaces the cached zip only when Utils.checkMD5 accepts it against
            // the server's md5; otherwise the cached zip is untouched.
            if (Utils.checkMD5(upgrade.md5, new File(getPluginDownloadPath()))) {
                Utils.rename(getPluginDownloadPath(), getPluginPath());
            } else {
                upgrade.ret = Upgrade.PLUGIN_MD5_DIFFRENT;
            }
        } catch (Exception e) {
            upgrade.ret = Upgrade.PLUGIN_MD5_CHECK_ERROR;
            upgrade.msg = e.toString();
            if (mLogger.isErrorEnabled()) {
                mLogger.error("downloadPlugin error:" + upgrade.msg);
            }
        }

        if (upgrade.ret == 0) {
            // The version is written only after a successful check and rename, so the stored
            // version always describes the file at getPluginPath.
            writeStringValueToPreferrence(PREF_LATEST_VERSION, upgrade.version);
            if (!backgroundUpgrade) {
                startPlugin(loaderListener, "step2:update plugin success,version:" + upgrade.version);
            }
            ReportManager.getInstance().reportLoadResult(1, 0,
                    null, System.currentTimeMillis() - upgrade.startMills);
        } else {
            if (!backgroundUpgrade) {
                loaderListener.onPluginLoaded(upgrade.ret,
                        "step2:failed to update plugin as md5 error:" + upgrade.msg);
            }
            ReportManager.getInstance().reportLoadResult(1, upgrade.ret,
                    upgrade.msg, System.currentTimeMillis() - upgrade.startMills);
        }
    }

    public void setEventListener(CloudGameSdk.EventListener listener) {
        mReferEventListener = listener;
    }

    public void removeEventListener(CloudGameSdk.EventListener listener) {
        mReferEventListener = null;
    }

    /*
     * 向插件传输命令
     * */
    public int executeCommand(String command) {

        if (command != null) {
            Log.i(TAG, "call command(" + mChannleId + ")=" + command);

            //向命令中添加dns和启动配置信息
            Uri uri = Uri.parse(command);
            String eventType = uri.getQueryParameter(Constant.CG_EVENT_TYPE);
            if (eventType != null) {
                if (eventType.equals(Constant.CG_STARTGAME) ||
                    eventType.equals(Constant.CG_RESUMEGAME)) {
                    waitDnsAndConfigReadyIfNeeded();
                    // Appending through Uri.Builder encodes the JSON values as query parameters.
                    Uri.Builder builder = uri.buildUpon().appendQueryParameter(Constant.PARAM_DNSINFO, DNSManager.getInstance().getDnsJsonInfo())
                            .appendQueryParameter(Constant.PARAM_CONFIG_INFO, ConfigManager.getInstance().getConfigJsonInfo());
                    uri = builder.build();
                    command = uri.toString();
                    Log.i(TAG, "newCommand:" + command);
                }
            }
        }

        int result = -1;
        if (mIPluginAidlInterface == null) {
            if (mLogger.isErrorEnabled()) {
                mLogger.error("plugin service unloaded,failed to call plugin");
            }
        }
        try {
            result = mIPluginAidlInterface.call(command);
        } catch (Exception e) {
            if (mLogger.isErrorEnabled()) {
                mLogger.error("executeCommand failed:error=" + e.toString());
            }
        }
        return result;
    }


    //如果在调用 loadPlugin 后立即调用 executeCommand()函数，后者在获取 dns 或者 配置信息的时候可能还未得到返回。
    // 这里需要保证返回之后再调用后面的函数。
    private void waitDnsAndConfigReadyIfNeeded() {
        long nowTimestamp = System.currentTimeMillis();
        long elapsedTime = nowTimestamp - startLoadPluginTimestamp;
        Log.i(TAG, "waitDnsAndConfigReadyIfNeeded is called: nowTimestamp="+nowTimestamp+", startLoadPluginTimestamp="+startLoadPluginTimestamp+", elapsedTime="+elapsedTime);
        // 最多等待到 startLoadPluginTimestamp 之后 MAX_LOAD_PLUGIN_DURATION_MS 为止
        if (DNSManager.getInstance().getDnsJsonInfo() == null) {
            long waitDnsMillis = MAX_LOAD_PLUGIN_DURATION_MS - (System.currentTimeMillis() - startLoadPluginTimestamp);
            Log.i(TAG, "waitDnsAndConfigReadyIfNeeded: dnsJsonInfo isn't ready, waitMillis="+waitDnsMillis);
            DNSManager.getInstance().waitReady(waitDnsMillis);
        }
        if (ConfigManager.getInstance().getConfigJsonInfo() == null) {
            long waitConfigMillis = MAX_LOAD_PLUGIN_DURATION_MS - (System.currentTimeMillis() - startLoadPluginTimestamp);
            Log.i(TAG, "waitDnsAndConfigReadyIfNeeded: configJsonInfo isn't ready, waitMillis="+waitConfigMillis);
            ConfigManager.getInstance().waitReady(waitConfigMillis);
        }
    }

    /**
     * Invoked by the plugin over binder; events are forwarded only while an event listener is set
     * and dropped otherwise.
     */
    private IPluginCallbackListener mIPluginCallbackListener = new IPluginCallbackListener.Stub() {
        @Override
        public void onRespond(String event) throws RemoteException {
            if (mReferEventListener != null) {
                if (mLogger.isInfoEnabled()) {
                    mLogger.info("onRespond:" + event);
                }
                mReferEventListener.onEvent(event);
            }
        }
    };

    /**
     * Uses the separate CloudGameConstInfo preferences file rather than the default one, and
     * commit writes it synchronously.
     */
    public void writePrefString(String keyStr, String valueStr) {
        SharedPreferences perfrence = mCurrentContext.getSharedPreferences("CloudGameConstInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perfrence.edit();
        editor.putString(keyStr, valueStr);
        editor.commit();
    }

    public void writePrefInt(String keyStr, int value) {
        SharedPreferences perfrence = mCurrentContext.getSharedPreferences("CloudGameConstInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perfrence.edit();
        editor.putInt(keyStr, value);
        editor.commit();
    }


    /**
     * Stores the listener, then enters the service path with an empty bundle. The callback answers
     * the listener once: 0 on onEnterComplete, or PLUGIN_SERVICE_CRASHED_ERROR on
     * onCloseLoadingView. Only the service setup is queued here; the result arrives later.
     */
    private void startPlugin(
            CloudGameSdk.PluginLoadListener loaderListener, final String step) {
        if (mLogger.isInfoEnabled()) {
            mLogger.info("startPlugin:"+step);
        }
        Log.i(TAG, "call command(" + mChannleId + "):startPlugin=" + step);
        mReferLoderListener = loaderListener;
        // onShowLoadingView is left empty because loadPlugin callers show no loading view of their
        // own.
        enter(mCurrentContext, Constant.FROM_ID_START_SERVICE, new Bundle(), new EnterCallback() {
            @Override
            public void onShowLoadingView(View view) {

            }

            @Override
            public void onCloseLoadingView() {

                if (mReferLoderListener != null) {
                    mReferLoderListener.onPluginLoaded(PLUGIN_SERVICE_CRASHED_ERROR,
                            step+",call plugin service error");
                    mReferLoderListener = null;
                } else {
                    if (mLogger.isErrorEnabled()) {
                        mLogger.error("onError:startPlugin:mReferLoderListener is null");
                    }
                }
            }

            @Override
            public void onEnterComplete() {
                if (mLogger.isInfoEnabled()) {
                    mLogger.info("startPlugin:onComplete");
                }

                if (mReferLoderListener != null) {
                    mReferLoderListener.onPluginLoaded(0, step+",plugin started");
                    mReferLoderListener = null;
                } else {
                    if (mLogger.isErrorEnabled()) {
                        mLogger.error("startPlugin:mReferLoderListener is null");
                    }
                }
            }
        });
    }

    /**
     * Expects JSON with logPath and contentUri. The file check uses logPath, while the share
     * intent carries contentUri. Any parse or launch error is logged and swallowed.
     */
    public void sendPluginLog(Context targetContext, String jsonData) {
        try {
            JSONObject data = new JSONObject(jsonData);
            String logPath = data.getString("logPath");
            String contentUri = data.getString("contentUri");
            File logFile = new File(logPath);
            if (!logFile.exists()) {
                Log.e(TAG, "log path is not exist");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = Uri.parse(contentUri);

            String fileType = "*/*";
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(logFile.getAbsolutePath());
                String type = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                fileType = type;
            } catch (Exception e) {
            } finally {
                retr.release();
            }

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType(fileType);
            // FLAG_ACTIVITY_NEW_TASK is needed when targetContext is not an activity, and the read
            // grant lets the chosen app open contentUri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            targetContext.startActivity(Intent.createChooser(intent, "分享日志文件"));

        } catch (Exception e) {
            Log.e(TAG, "handleGetLog error:" + e.toString());
        }
    }

    /**
     * Result holder for one upgrade check and download. ret 0 means success, the negative
     * constants are local failures, and any other non-zero value comes from the server.
     */
    public static class Upgrade {
        public static final int INVALID_REQUEST_URL = -1001;
        public static final int HOST_DNS_ERROR = -1002;
        public static final int IO_EXCEPTION = -1003;
        public static final int JSON_EXCEPTION = -1004;
        public static final int UNKNOWN_EXCEPTION = -1005;
        public static final int DOWNLOAD_PLUGIN_ERROR = -1006;
        public static final int PLUGIN_MD5_DIFFRENT = -1007;
        public static final int PLUGIN_MD5_CHECK_ERROR = -1008;

        /**
         * upgradeMode value that lets loadPlugin start the cached plugin at once and download the
         * new one in the background.
         */
        public static final int UPGRADE_SILENT = 2;
        public int ret;
        public String msg;
        public String version;
        public String md5;
        public String downloadUrl;
        /**
         * Time of the loadPlugin call, set before a download so its reports measure the whole
         * load.
         */
        public long startMills;
        public int upgradeMode;

    }

    private void printLog(String msg) {
    }
}
