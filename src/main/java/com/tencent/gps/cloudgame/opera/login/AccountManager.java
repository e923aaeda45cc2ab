/*
 * Keeps one lazily loaded AccountInfo for the app and turns it into JSON payloads. The first
 * getAccountInfo call loads it from preferences through AccountInfo.getCache. refreshAccountInfo
 * replaces and persists it, and clear drops both copies so the next read reloads the emptied
 * store. Every read and refresh logs the object through its masked toString.
 */
package com.tencent.gps.cloudgame.opera.login;

import gallatec.LoginType;

import com.tencent.gps.cloudgame.log.WGLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * null means not loaded yet; getAccountInfo fills it on demand.
     */
    private AccountInfo accountInfo = null;

    /**
     * Never returns null, because getCache always builds an object even from an empty store.
     */
    public AccountInfo getAccountInfo() {
        if (accountInfo == null)
            accountInfo = AccountInfo.getCache();
        WGLog.i(accountInfo.toString());
        return accountInfo;
    }

    /**
     * A null argument is ignored and the current account stays in place.
     */
    public void refreshAccountInfo(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        this.accountInfo = accountInfo;
        WGLog.i(accountInfo.toString());
        this.accountInfo.keep();
    }

    /**
     * After this only lastLoginType remains stored, and the next getAccountInfo reloads an account
     * whose isLogin() is false.
     */
    public void clear() {
        accountInfo = null;
        WGLog.i("enter");

        AccountInfo.clearCache();
    }

    /**
     * Optional strings are left out when null; isLogin, type, init_time and register_total_time
     * are always present. A JSONException is printed and whatever was already added is returned.
     */
    public JSONObject getUserInfoJson() {
        AccountInfo accountInfo = getAccountInfo();
        boolean isLogin = accountInfo.isLogin();
        JSONObject json = new JSONObject();
        try {
            json.put("isLogin", isLogin);

            if (accountInfo.getUid() != null)
                json.put("uid", accountInfo.getUid());

            if (accountInfo.getCgid() != null)
                json.put("cgid", accountInfo.getCgid());

            if (accountInfo.getWt() != null) {
                json.put("wt", accountInfo.getWt());
            }

            if (accountInfo.getNickname() != null) {
                json.put("nick", accountInfo.getNickname());
            }

            if (accountInfo.getAvatar() != null) {
                json.put("picurl", accountInfo.getAvatar());
            }

            if (accountInfo.getSex() != null) {
                json.put("gender", accountInfo.getSex());
            }
            json.put("type", LoginType.getName(accountInfo.getLoginType()));
            json.put("init_time", accountInfo.getInitTime());
            json.put("register_total_time", accountInfo.getRegisterTotalTime());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * appId is added only for a QQ or WeChat login whose matching SocialUtil app id is set; a
     * tourist login gets loginType and credentials only.
     */
    public JSONObject getAccessTokenJson() {
        AccountInfo accountInfo = getAccountInfo();
        JSONObject json = new JSONObject();
        try {

            int loginType = accountInfo.getLoginType();

            json.put("loginType", loginType);

            if (loginType == LoginType.LoginType_QQ.getValue() && SocialUtil.INSTANCE.operaQQAppid != null) {
                json.put("appId", SocialUtil.INSTANCE.operaQQAppid);
            } else if (loginType == LoginType.LoginType_WeChat.getValue() && SocialUtil.INSTANCE.operaWXAppid != null) {
                json.put("appId", SocialUtil.INSTANCE.operaWXAppid);
            }

            if (accountInfo.getOpenId() != null) {
                json.put("openId", accountInfo.getOpenId());
            }
            if (accountInfo.getAccessToken() != null) {
                json.put("accessToken", accountInfo.getAccessToken());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
