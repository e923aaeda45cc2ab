/*
 * Runs QQ and WeChat sign-in through the shared SocialHelper and acts as its callback, turning a
 * successful result into an AccountInfo passed to LoginManager.loginRefresh. It also runs a QQ
 * proxy flow. loginProxy or getProxyCode checks the installed QQ version, sets the loginProxy flag
 * (and callJs on the callback path), then starts a QQ login for the given appId. onProxyCode
 * either hands the code to the waiting ProxyCodeCallback or appends it to the saved URI and sends
 * it to PluginManager. hasProxyCode later reads and resets this shared state, and socialError
 * calls it before reporting.
 */
package com.tencent.gps.cloudgame.opera.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.utils.BeaconUtil;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

import net.arvin.socialhelper.SocialHelper;
import net.arvin.socialhelper.callback.SocialLoginCallback;
import net.arvin.socialhelper.entities.QQLoginResultEntity;
import net.arvin.socialhelper.entities.ThirdInfoEntity;
import net.arvin.socialhelper.entities.WXLoginResultEntity;

public class LoginHelper implements SocialLoginCallback {

    private static final String PROTOCOL_READSTATE = "protocolReadState";

    /**
     * Value given to the ProxyCodeCallback whenever the proxy flow fails instead of a real code.
     */
    private static final String ERROR_PROXYCODE = "0";

    private String PROTOCOL_URL = "https://test.cloudplay.example/ui/act/cloudplay/opera/opera.html#/protocol";

    private String PRIVACY_URL = "https://test.cloudplay.example/ui/act/cloudplay/opera/opera.html#/pcbottom";

    /**
     * 是否通过QQ代理登录, 返回等待扫码结果
     */
    private boolean loginProxy = false;

    /**
     * QQ代理登陆返回的proxyCode
     */
    private String proxyCode;

    /**
     * Set by loginProxy. The non-JS branch of onProxyCode builds on it, so a code arriving without
     * a prior loginProxy call has no URI to extend.
     */
    private Uri proxyUri;

    private ProxyCodeCallback proxyCodeCallback = null;

    /**
     * True only while a getProxyCode request is pending. It makes onProxyCode and hasProxyCode
     * answer through the callback instead of PluginManager.
     */
    private boolean callJs = false;

    /**
     * Static, so it is shared by all instances. It holds the version read by the most recent
     * isValidQQVersion call and is null when QQ is not installed. socialError reports it.
     */
    private static String QQVersionName;

    private SocialHelper socialHelper;

    /**
     * Every instance uses the single SocialHelper from SocialUtil, so this builder setting applies
     * to all of them.
     */
    public LoginHelper() {
        this.socialHelper = SocialUtil.INSTANCE.socialHelper;
        socialHelper.getBuilder().setNeedLoinResult(true);
    }

    public void login(Activity context, int loginType) {
            WGLog.i("direct login type = " + loginType);
            // Any type other than QQ, including OTHER, starts a WeChat login.
            if (loginType == AccountInfo.QQ) {
                socialHelper.loginQQ(context, this);
            } else {
                socialHelper.loginWX(context, this);
            }
    }

    @Override
    public void loginSuccess(ThirdInfoEntity infoEntity) {
        WGLog.i("loginSuccess enter:" + infoEntity.toString());
        AccountInfo login = new AccountInfo();
        login.setOpenId(infoEntity.getOpenId());
        login.setNickname(infoEntity.getNickname());
        login.setAvatar(infoEntity.getAvatar());
        login.setSex(infoEntity.getSex());
        String access_token = null;
        // A platform other than "QQ" or "WECHAT" keeps OTHER and leaves access_token null.
        int loginType = AccountInfo.OTHER;
        if (infoEntity.getPlatform().equals("QQ")) {
            loginType = AccountInfo.QQ;
            if (null != infoEntity.getQqInfo()) {
                QQLoginResultEntity loginResultEntity = infoEntity.getQqInfo().getLoginResultEntity();
                if (null != loginResultEntity) {
                    access_token = loginResultEntity.getAccess_token();
                }
            }
        } else if (infoEntity.getPlatform().equals("WECHAT")) {
            loginType = AccountInfo.WX;
            if (null != infoEntity.getWxInfo()) {
                WXLoginResultEntity loginResultEntity = infoEntity.getWxInfo().getLoginResultEntity();
                if (null != loginResultEntity) {
                    access_token = loginResultEntity.getAccess_token();
                }
            }
        }
        // The token is set only when the platform's result entity supplied one; otherwise
        // AccountInfo keeps its default.
        if (null != access_token) {
            login.setAccessToken(access_token);
        }
        login.setLoginType(loginType);
        LoginManager.getInstance().loginRefresh(login);
    }

    public static boolean isValidQQVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        // Reset first so that a failed lookup, such as QQ not being installed, does not leave the
        // previous call's version behind.
        QQVersionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.tencent.mobileqq", 0);
            QQVersionName = packageInfo.versionName;
            WGLog.i("ProxyLogin", "get QQVersion : " + QQVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Versions are compared strictly greater than 8.1.0, so 8.1.0 itself is rejected. For
        // example, "8.2.0" pads to "   8   2   0" against "   8   1   0" and compares positive.
        boolean valid = !TextUtils.isEmpty(QQVersionName) && (VersionCompare.compare(QQVersionName, "8.1.0") > 0);
        if (!valid) {
            BeaconUtil.report("login_proxy_failed", "msg", "invalid QQVersion");
        }
        return valid;
    }

    public void loginProxy(Activity context, String url) {
        if (!isValidQQVersion(context)) {
            Toast.makeText(Global.getApplicationContext(), "请下载最新的手机QQ登陆体验游戏", Toast.LENGTH_SHORT).show();
            return;
        }
        proxyUri = Uri.parse(url);
        String appId = proxyUri.getQueryParameter("appId");
        WGLog.d("appId = " + appId);
        // A missing appId goes through socialError, which also clears the proxy state via
        // hasProxyCode(true).
        if (appId != null) {
            loginProxy = true;
            socialHelper.loginQQ(context, appId, this);
        } else {
            socialError(0, "empty appId", "");
        }
    }

    /**
     * JS回调接口的QQ代理登陆, QQ扫码同时返回proxy_code
     */
    public void getProxyCode(Activity context, String appId, ProxyCodeCallback callback) {
        WGLog.i("ProxyLogin", "requestProxyCode, appId = " + appId);
        // Stored before the version check so that the failure paths below can still answer the
        // caller with ERROR_PROXYCODE.
        this.proxyCodeCallback = callback;
        if (!isValidQQVersion(context)) {
            Toast.makeText(Global.getApplicationContext(), "请下载最新的手机QQ登陆体验游戏", Toast.LENGTH_SHORT).show();
            proxyCodeCallback(ERROR_PROXYCODE);
            return;
        }
        if (appId != null && !appId.isEmpty()) {
            loginProxy = true;
            callJs = true;
            socialHelper.loginQQ(context, appId, this);
        } else {
            socialError(0, "empty appId", "");
            proxyCodeCallback(ERROR_PROXYCODE);
        }
    }
    /**
     * 是否获取到proxy code
     */
    public Boolean hasProxyCode() {
        return hasProxyCode(false);
    }

    /**
     * Returns false only when a non-JS proxy login was started and no code arrived. In the JS case
     * the callback receives ERROR_PROXYCODE and the method returns true. Every path that returns
     * clears loginProxy. isError suppresses the "no return code" report because socialError sends
     * its own report.
     */
    public Boolean hasProxyCode(boolean isError) {
        if (loginProxy) {
            WGLog.i("ProxyLogin", "hasProxyCode, isError = " + isError + ", proxyCode = " + proxyCode);
            if (proxyCode == null) {
                if (!isError) {
                    BeaconUtil.report("login_proxy_failed", "msg", "no return code");
                }
                loginProxy = false;
                if (callJs) {
                    callJs = false;
                    proxyCodeCallback(ERROR_PROXYCODE);
                    return true;
                }
                return false;
            }
        }
        callJs = false;
        loginProxy = false;
        proxyCode = null;
        return true;
    }

    @Override
    public void onProxyCode(String appId, String code) {
        // Null or empty codes are ignored, and the flags stay set until hasProxyCode or
        // socialError clears them.
        if (code != null && !code.isEmpty()) {
            if (callJs) {
                callJs = false;
                proxyCodeCallback(code);
                // Recorded so that a later hasProxyCode call sees success and resets the state.
                proxyCode = code;
            } else {
                // For example, a URL ending "?appId=x" is sent as "?appId=x&code=<code>".
                Uri.Builder builder = proxyUri.buildUpon();
                builder.appendQueryParameter("code", code);
                WGLog.d("call startGame " + builder.toString());
                proxyCode = code;
                PluginManager.callCommand(builder.toString());
            }
            BeaconUtil.report("login_proxy_succeed", "AppId", appId);
        }
    }

    @Override
    public void socialError(int code, String msg, String detail) {
        WGLog.e("ProxyLogincode = " + code, ", msg = " + msg + ", detail = " + detail);
        // isError=true resets the proxy flags and, on the JS path, answers the pending callback
        // with ERROR_PROXYCODE without a second failure report.
        hasProxyCode(true);
        EventBusUtils.post(new LoginEventMessage(3, Integer.toString(code)));
        HashMap<String, String> params = new HashMap<>();
        params.put("errorCode", Integer.toString(code));
        params.put("errorMsg", msg);
        params.put("errorDetail", detail);
        params.put("QQVersion", QQVersionName);
        BeaconUtil.report("login_proxy_error", params);
    }

    /**
     * One-shot: the callback is cleared after its first call, so later calls do nothing until
     * getProxyCode stores a new one.
     */
    private void proxyCodeCallback(String proxyCode) {
        WGLog.i("ProxyLogin", "callback " + proxyCode);
        if (proxyCodeCallback != null) {
            proxyCodeCallback.onProxyCode(proxyCode);
            proxyCodeCallback = null;
        }
    }
    public interface ProxyCodeCallback {
        void onProxyCode(String proxyCode);
    }

    public static class VersionCompare {

        /**
         * The padded forms are compared as plain strings, which orders them numerically only when
         * every part fits in the padding width.
         */
        private static int compare(String ver1, String ver2) {
            // ver2 为空时视为 ver1 更新
            if (TextUtils.isEmpty(ver2)) {
                return 1;
            }
            String normalisedVer1 = normalisedVersion(ver1);
            String normalisedVer2 = normalisedVersion(ver2);
            return normalisedVer1.compareTo(normalisedVer2);
        }

        public static String normalisedVersion(String version) {
            return normalisedVersion(version, ".", 4);
        }

        /**
         * Each part is right-aligned to maxWidth with %Ns. The delimiter is matched literally, so
         * "." is not treated as a regex. For example, "10.2" becomes "  10   2". A shorter version
         * compares lower when it is a prefix: "8.1" is less than "8.1.0".
         */
        public static String normalisedVersion(String version, String delimiter, int maxWidth) {
            String[] split = Pattern.compile(delimiter, Pattern.LITERAL).split(version);
            StringBuilder sb = new StringBuilder();
            for (String s : split) {
                sb.append(String.format("%" + maxWidth + 's', s));
            }
            return sb.toString();
        }
    }
}
