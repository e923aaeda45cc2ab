/*
 * Keeps process-wide app state in static fields: the application context, settings backed by a
 * SharedPreferences file named opera-setting, one-shot and activity flags, and build-type checks.
 * init must run first, because getSharedPreferences is built lazily from the stored context. Each
 * persisted setting follows one pattern: the setter updates the field and commits it, and the
 * getter reloads from preferences while the field still holds its marker value. The environment
 * code kept here also drives Constant.Host, so the endpoint URLs built below follow whatever
 * setEvn last stored.
 */
package com.tencent.gps.cloudgame.opera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.utils.PreferenceUtil;

public class Global {

    public static final int USER_GUIDE_CURRENT_VERSION = 1;            // 新手引导版本

    private static String redirectUrl;

    private static boolean mainActivityIsCalled = false;
    private static boolean commonActivityIsExist = false;              // 普通页面已经存在

    private static boolean expired = false;

    private static Context mContext;

    //wt，ct时间差
    private static int wtSpan, ctSpan;
    private static final String WT_SPAN = "wtSpan";
    private static final String CT_SPAN = "ctSpan";

    // 环境
    private static int evn;
    private static final String EVN = "evn";

    // 新手引导相关
    private static boolean userGuide;
    private static final String USER_GUIDE = "userGuide";

    private static int userGuideVersion = USER_GUIDE_CURRENT_VERSION;
    private static final String  USER_GUIDE_VERSION = "userGuideVersion";

    private static SharedPreferences sharedPreferences;

    private static String nativeLibraryDir;

    private static ApplicationInfo applicationInfo;

    /**
     * The context is stored first because printLogInfo's toast and the preference getters read it
     * back. WGLog gets true as its second argument only for build types other than release and
     * preRelease.
     */
    public static void init(Context context) {
        mContext = context;
        WGLog.init(context, !isReleaseBuildType());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        printLogInfo();

        nativeLibraryDir = context.getApplicationInfo().nativeLibraryDir;
        // ApplicationInfo's copy constructor makes a separate instance, so getApplicationInfo
        // hands out this copy rather than the context's own object.
        applicationInfo = new ApplicationInfo(context.getApplicationInfo());
    }

    private static void printLogInfo() {
        final String logInfo = "OperaInfo{\n"
                +"buildType:"+BuildConfig.BUILD_TYPE+"\n"
                +"sdkVersion:"+"1.5.0.18"+"\n"
                +"deviceInfo:["+"\n"
                +"MANUFACTURER:"+ Build.MANUFACTURER + "\n"
                +"BRAND:" + Build.BRAND + "\n"
                +"MODEL:" + Build.MODEL + "\n"
                +"VERSION.RELEASE:" + Build.VERSION.RELEASE + "\n"
                +"VERSION.SDK_INT:" + Build.VERSION.SDK_INT + "]\n"
                +"}";

        // The device summary is shown as a toast only in non-release builds, while the log line
        // below is written in every build.
        if (!isReleaseBuildType()) {
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, logInfo, Toast.LENGTH_LONG).show();
                }
            });
        }
        WGLog.i(logInfo);
    }

    public static void setRedirectUrl(String url) {
        redirectUrl = url;
    }

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    public static void setMainActivityCalled() {
        mainActivityIsCalled = true;
    }

    public static boolean isMainActivityCalled() {
        return mainActivityIsCalled;
    }

    public static void setCommonActivityIsExist(boolean exist) {
        commonActivityIsExist = exist;
    }

    public static boolean isCommonActivityIsExist() {
        return commonActivityIsExist;
    }

    public static void setExpired() {
        expired = true;
    }

    /**
     * This is read-and-clear: it returns true once after setExpired, then false until setExpired
     * is called again.
     */
    public static boolean getExpired() {
        boolean result = expired;
        expired = false;
        return result;
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    public static boolean isReleaseBuildType() {
        //true  BuildConfig.BUILD_TYPE为preRelease或release
        return ("preRelease".equals(BuildConfig.BUILD_TYPE) || "release".equals(BuildConfig.BUILD_TYPE));
    }

    public static boolean isPreBuildType() {
        return "preRelease".equals(BuildConfig.BUILD_TYPE);
    }

    public static boolean isTestBuildType() {
        return "testRelease".equals(BuildConfig.BUILD_TYPE);
    }

    public static boolean isDebugBuildType() {
        return "debug".equals(BuildConfig.BUILD_TYPE);
    }

    /**
     * Returns null for a null context. On API 17 and later, real metrics include the areas taken
     * by system bars. Older devices, or a missing WindowManager, fall back to resource display
     * metrics, which may exclude those areas.
     */
    public static Point getScreenRealMetrics(Context c) {
        if (c==null)
            return null;
        WindowManager w = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        if (w != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            w.getDefaultDisplay().getRealMetrics(metrics);
            return new Point(metrics.widthPixels,metrics.heightPixels);
        } else {
            return getScreenMetrics(c);
        }
    }

    /**
     * The caller must pass a non-null context, since the first line dereferences it.
     */
    public static Point getScreenMetrics(Context c){
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return new Point(screenWidth,screenHeight);
    }

    public static String getSplashCoverUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer
                .append(Constant.Host.getHttpRoot())
                .append("cgi-bin/content/get-cover")
                .toString();
    }

    public static String getRecommendationGetUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer
                .append(Constant.Host.getHttpRoot())
                .append("cgi-bin/content/get-user-personalrecommend")
                .toString();
    }

    public static String getRecommendationSetUrl() {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer
                .append(Constant.Host.getHttpRoot())
                .append("cgi-bin/content/set-user-personalrecommend")
                .toString();
    }

    /**
     * The preferences are created on first use from the stored context, so a call before init
     * passes a null context to PreferenceUtil.
     */
    public static SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceUtil.getGlobalPreference(
                    getApplicationContext(), "opera-setting");
        }
        return sharedPreferences;
    }

    public static void setWtSpan(int span) {
        wtSpan = span;
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // method returns.
        getSharedPreferences().edit().putInt(WT_SPAN, wtSpan).commit();
    }

    public static int getLocalWtSpan() {
        return getSharedPreferences().getInt(WT_SPAN, 0);
    }

    /**
     * Zero doubles as the not-loaded marker, so a real span of 0 makes every call reread
     * preferences, whose default is also 0.
     */
    public static int getWtSpan() {
        if (wtSpan == 0) {
            wtSpan = getLocalWtSpan();
        }
        return wtSpan;
    }

    public static void setCtSpan(int span) {
        ctSpan = span;
        getSharedPreferences().edit().putInt(CT_SPAN, ctSpan).commit();
    }

    public static int getLocalCtSpan() {
        return getSharedPreferences().getInt(CT_SPAN, 0);
    }

    public static int getCtSpan() {
        if (ctSpan == 0) {
            ctSpan = getLocalCtSpan();
        }
        return ctSpan;
    }

    /**
     * Compared against the cached field. If getEvn has not run yet, the field is 0 and any newEvn
     * counts as a change, which clears plugins.
     */
    public static void setEvn(int newEvn) {
        // 非release情况下 env变化时清除插件
        if (!isReleaseBuildType() && evn != newEvn) {
            PluginManager.clearPlugin();
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Global.getApplicationContext(), "插件变更重启生效", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The new code is cached and committed in every build type; only the plugin clearing above
        // depends on the build.
        evn = newEvn;
        getSharedPreferences().edit().putInt(EVN, evn).commit();
    }

    /**
     * Maps the build type to an environment: release gives EVN[0] (RELEASE), testRelease gives
     * EVN[2] (TEST), and debug or any unrecognised type gives EVN[3] (DEBUG).
     */
    private static int getDefaultEvn() {
        return isReleaseBuildType() ? Constant.EVN[0] :
                isPreBuildType() ? Constant.EVN[1] :
                    isTestBuildType() ? Constant.EVN[2] : Constant.EVN[3];
    }

    /**
     * The build-type default applies only while no evn key has been stored yet.
     */
    public static int getLocalEvn() {
        return getSharedPreferences().getInt(EVN, getDefaultEvn());
    }

    /**
     * Once loaded, the value stays cached, because every environment code is at least 1 and never
     * equals the 0 marker.
     */
    public static int getEvn() {
        if (evn == 0) {
            evn = getLocalEvn();
        }
        return evn;
    }

    public static int getEvnInex() {
        return getEvn()-1;
    }

    /**
     * Environment 3 maps to index 2 and the third label. A stored code outside 1 to 4 gives an
     * out-of-range index, and the method returns null.
     */
    public static String getEvnDescribe() {
        int inex = getEvnInex();
        if (inex < Constant.EVN_DESCRIBE.length && inex >= 0 ) {
            return Constant.EVN_DESCRIBE[inex];
        }
        return null;
    }

    public static String getNativeLibraryDir() {
        return nativeLibraryDir;
    }

    public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    //region 新手引导版本相关

    public static void setUserGuide(boolean show) {
        userGuide = show;
        getSharedPreferences().edit().putBoolean(USER_GUIDE, userGuide).commit();

    }

    public static boolean getLocalUserGuide() {
        return getSharedPreferences().getBoolean(USER_GUIDE, false);
    }

    /**
     * Only a cached false triggers a reload, so once true is seen it sticks for the process, while
     * a stored false is reread on each call.
     */
    public static boolean getUserGuide() {
        if (!userGuide) {
            userGuide = getLocalUserGuide();
        }
        return userGuide;
    }

    public static void setVersion(int version) {
        userGuideVersion = version;
        getSharedPreferences().edit().putInt(USER_GUIDE_VERSION, userGuideVersion).commit();
    }

    public static int getLocalVersion() {
        return getSharedPreferences().getInt(USER_GUIDE_VERSION, USER_GUIDE_CURRENT_VERSION);
    }

    /**
     * Reloads whenever the cached value equals USER_GUIDE_CURRENT_VERSION, which is also the
     * field's initial value and the preference default.
     */
    public static int getVersion() {
        if (userGuideVersion == USER_GUIDE_CURRENT_VERSION) {
            userGuideVersion = getLocalVersion();
        }
        return  userGuideVersion;
    }

    /**
     * True when the guide flag is unset or the stored version differs from the current one. For
     * example, flag true with version 1 gives false, and flag true with a stored version 0 gives
     * true.
     */
    public static boolean shouldShowUserGuide() {
        return !getUserGuide() || getVersion() != USER_GUIDE_CURRENT_VERSION;
    }

    //endregion 新手引导版本相关

}
