/*
 * Enum singleton whose constructor runs once, on first access to INSTANCE. It decrypts an embedded
 * configuration and reads the QQ and WeChat app ids and the WeChat secret from it. It then builds
 * the SocialHelper that every LoginHelper uses. If decryption or JSON parsing fails, the fields
 * stay null and the builder still runs with those nulls.
 */
package com.tencent.gps.cloudgame.opera.login;

import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.utils.SecurityUtil;

import net.arvin.socialhelper.SocialHelper;

import org.json.JSONObject;

public enum SocialUtil {

    INSTANCE;

    String operaWXScrect;
    String operaWXAppid;
    String operaQQAppid;

    /**
     * JSON keys looked up in the decrypted configuration. A missing key leaves the matching field
     * null.
     */
    String WX_SCRECT = "operaWXScrect";
    String WX_APPID = "operaWXAppid";
    String QQ_APPID = "operaQQAppid";

    // AES 加密的第三方应用配置（JSON）
    private String jsonInfo = "X43e3kyHTUe4XHzuQg4hXfe9Ovb67S7NJCoeyCkuwaa2Bz5x0RLGnUhVUqBC9GcQP6XQnKQACaERtb0Es8yVXiJNMKkMVoHDtWdomBANPmbdLljyP6d8StijOOXs4icg8NPEOL+1n0UOr/X6gsy+cdXvpA==";

    public SocialHelper socialHelper;


    /**
     * parse must run first because the builder reads the fields it fills.
     */
    SocialUtil() {
        parse();
        socialHelper = new SocialHelper.Builder()
                .setQqAppId(operaQQAppid)
                .setWxAppId(operaWXAppid)
                .setWxAppSecret(operaWXScrect)
                .setWbAppId("wbAppId")
                .setWbRedirectUrl("wbRedirectUrl")
                .build();
    }

    /**
     * Every exception is caught and logged, so a bad configuration never stops the enum from
     * initialising.
     */
    private void parse() {
        try {
            String message = SecurityUtil.aesDecrypt("YOUR_AES_KEY", jsonInfo);
            // A null decryption result skips parsing entirely and leaves all three fields null.
            if (message != null) {
                JSONObject jsonObject = new JSONObject(message);
                if (jsonObject.has(WX_SCRECT)) {
                    operaWXScrect = jsonObject.getString(WX_SCRECT);
                }
                if (jsonObject.has(WX_APPID)) {
                    operaWXAppid = jsonObject.getString(WX_APPID);
                }
                if (jsonObject.has(QQ_APPID)) {
                    operaQQAppid = jsonObject.getString(QQ_APPID);
                    WGLog.d("share", "operaQQAppid " + operaQQAppid);
                }
                // The summary records only whether each value is non-empty, so the info-level log
                // never prints the values themselves.
                StringBuffer sb = new StringBuffer();
                if (!TextUtils.isEmpty(operaWXScrect)) {
                    sb.append("operaWXScrect is true ->");
                } else {
                    sb.append("operaWXScrect is false ->");
                }
                if (!TextUtils.isEmpty(operaWXAppid)) {
                    sb.append("operaWXAppid is true ->");
                } else {
                    sb.append("operaWXAppid is false ->");
                }
                if (!TextUtils.isEmpty(operaQQAppid)) {
                    sb.append("operaQQAppid is true");
                } else {
                    sb.append("operaQQAppid is false");
                }
                WGLog.i("parse:" + sb.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            WGLog.i(e.getLocalizedMessage());
        }

    }

    public String getOperaQQAppid() {
        return operaQQAppid;
    }


}
