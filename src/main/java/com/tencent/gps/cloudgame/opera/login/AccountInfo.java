/*
 * Holds one account's profile, login type, tickets and timing values in memory and mirrors them to
 * a single SharedPreferences file. keep() wipes that file and writes the current object.
 * getCache() builds a new object from whatever the file holds, using fixed defaults for absent
 * keys. clearCache() empties the file but carries lastLoginType across. Setters only assign,
 * except setLoginType, which also records any non-OTHER type as the last one; toString masks token
 * and ticket strings so the object can be logged.
 */
package com.tencent.gps.cloudgame.opera.login;

import android.content.SharedPreferences;
import android.text.TextUtils;

import gallatec.LoginType;

import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.utils.PreferenceUtil;

/**
 * 用户信息
 */

public class AccountInfo {

    /**
     * Name of the preference file used by keep, getCache and clearCache; all three must open the
     * same file for a save to be read back.
     */
    private static final String SHARE_PRENAME = "opera_accountInfo";
    /**
     * Storage keys: renaming any of these strings leaves values already saved under the old key
     * unreadable by getCache.
     */
    private static final String OPENID = "openid";
    private static final String NICKNAME = "nickname";
    private static final String SEX = "sex";
    private static final String AVATAR = "avatar";
    private static final String ACCESSTOKEN = "accessToken";
    private static final String LOGINTYPE = "loginType";
    private static final String LASTLOGINTYPE = "lastLoginType";
    private static final String INITTIME = "initTime";
    private static final String REGISTERTOTALTIME = "registerTotalTime";
    private static final String CT = "ct";
    private static final String WT = "wt";
    private static final String UID = "uid";
    private static final String CGID = "cgid";
    private static final String SKEY = "skey";
    private static final String CTEXPIRES = "ctExpires";
    private static final String REFRESH_CT_SPAN = "refresh_ct_span";
    private static final String REFRESH_WT_SPAN = "refresh_wt_span";
    private static final String CTT = "ctt";
    private static final String EXTRA_INFO = "extraInfo";

    /**
     * Numeric codes are taken from LoginType when the class loads; stored loginType ints are
     * compared against these, so they must match what keep() wrote.
     */
    public static int QQ = LoginType.LoginType_QQ.getValue();
    public static int WX = LoginType.LoginType_WeChat.getValue();
    public static int OTHER = LoginType.LoginType_Tourist.getValue();

    private String openId;
    private String nickname;
    private String sex;
    private String avatar;
    private String accessToken;
    /**
     * A new object starts as OTHER for both types, the same default getCache uses when the key is
     * missing.
     */
    private int loginType = AccountInfo.OTHER;
    private int lastLoginType = AccountInfo.OTHER;
    /**
     * -1 marks an unset time; getCache falls back to the same -1, so an unset value survives a
     * save and reload unchanged.
     */
    private int initTime = -1;
    private int registerTotalTime = -1;
    private String ct;
    private String wt;
    private String uid;
    /**
     * Boxed so it can be null; keep() skips writing it in that case.
     */
    private Long cgid;
    private String skey;
    private int ctExpires;
    private int refresh_ct_span;
    /**
     * Starting value for refresh_wt_span on newly constructed objects only; getCache supplies -1
     * instead when the key is absent.
     */
    public static int DEFAULT_REFRESH_WT_SPAN_S = 7200;
    private int refresh_wt_span = DEFAULT_REFRESH_WT_SPAN_S;
    private String ctt;
    private String extraInfo;

    public AccountInfo() {
    }

    /**
     * 用户openid
     */
    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String peerId) {
        this.openId = peerId;
    }

    /**
     * 昵称
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 性别
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * 头像
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 第三方认证Token
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 第三方认证类型
     */
    public int getLoginType() {
        return loginType;
    }

    /**
     * Only a non-OTHER type is copied into lastLoginType: setLoginType(QQ) sets both to QQ, and a
     * later setLoginType(OTHER) leaves lastLoginType at QQ.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
        if (loginType != OTHER) {
            setLastLoginType(loginType);
        }
    }

    public int getLastLoginType() {
        return lastLoginType;
    }

    public void setLastLoginType(int lastLoginType) {
        this.lastLoginType = lastLoginType;
    }

    public int getInitTime() {
        return initTime;
    }

    public void setInitTime(int initTime) {
        this.initTime = initTime;
    }

    public int getRegisterTotalTime() {
        return registerTotalTime;
    }

    public void setRegisterTotalTime(int registerTotalTime) {
        this.registerTotalTime = registerTotalTime;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getCgid() {
        return cgid;
    }

    public void setCgid(Long cgid) {
        this.cgid = cgid;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public int getCtExpires() {
        return ctExpires;
    }

    public void setCtExpires(int ctExpires) {
        this.ctExpires = ctExpires;
    }

    public int getRefresh_ct_span() {
        return refresh_ct_span;
    }

    public void setRefresh_ct_span(int refresh_ct_span) {
        this.refresh_ct_span = refresh_ct_span;
    }

    public int getRefresh_wt_span() {
        return refresh_wt_span;
    }

    public void setRefresh_wt_span(int refresh_wt_span) {
        this.refresh_wt_span = refresh_wt_span;
    }

    public String getCtt() {
        return ctt;
    }

    public void setCtt(String ctt) {
        this.ctt = ctt;
    }

    /**
     * Needs both openId and accessToken to be non-null and non-empty; the ticket fields play no
     * part in this check.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken);
    }

    /**
     * The file is cleared first because null strings below are skipped rather than removed;
     * without the clear, an old value would come back from getCache after the field was set to
     * null.
     */
    public void keep() {
        clearCache();

        SharedPreferences preference = PreferenceUtil.getGlobalPreference(
                Global.getApplicationContext(), SHARE_PRENAME);

        SharedPreferences.Editor editor = preference.edit();

        if (openId != null)
            editor.putString(OPENID, openId);
        if (nickname != null)
            editor.putString(NICKNAME, nickname);
        if (sex != null)
            editor.putString(SEX, sex);
        if (avatar != null)
            editor.putString(AVATAR, avatar);
        if (accessToken != null)
            editor.putString(ACCESSTOKEN, accessToken);

        // Int fields are always written, including the -1 and 0 defaults.
        editor.putInt(LOGINTYPE, loginType);
        editor.putInt(LASTLOGINTYPE, lastLoginType);
        editor.putInt(INITTIME, initTime);
        editor.putInt(REGISTERTOTALTIME, registerTotalTime);

        if (ct != null)
            editor.putString(CT, ct);
        if (wt != null)
            editor.putString(WT, wt);
        if (uid != null)
            editor.putString(UID, uid);
        if (cgid != null)
            editor.putLong(CGID, cgid);
        if (skey != null)
            editor.putString(SKEY, skey);
        editor.putInt(CTEXPIRES, ctExpires);
        editor.putInt(REFRESH_CT_SPAN, refresh_ct_span);
        editor.putInt(REFRESH_WT_SPAN, refresh_wt_span);
        if (ctt != null)
            editor.putString(CTT, ctt);
        // Written unconditionally; on Android a null string value removes the key, which matches
        // skipping it.
        editor.putString(EXTRA_INFO, extraInfo);

        // commit() writes synchronously, so a getCache() right after keep() sees these values.
        editor.commit();
    }

    /**
     * Always returns a new, non-null object; on an empty file every string is null, so isLogin()
     * is false.
     */
    public static AccountInfo getCache() {
        SharedPreferences preference = PreferenceUtil.getGlobalPreference(
                Global.getApplicationContext(), SHARE_PRENAME);

        String openId = preference.getString(OPENID, null);
        String nickname = preference.getString(NICKNAME, null);
        String sex = preference.getString(SEX, null);
        String avatar = preference.getString(AVATAR, null);
        String accessToken = preference.getString(ACCESSTOKEN, null);
        int loginType = preference.getInt(LOGINTYPE, OTHER);
        int lastLoginType = preference.getInt(LASTLOGINTYPE, OTHER);
        int initTime = preference.getInt(INITTIME, -1);
        int registerTotalTime = preference.getInt(REGISTERTOTALTIME, -1);

        String ct = preference.getString(CT, null);
        String wt = preference.getString(WT, null);
        String uid = preference.getString(UID, null);
        // A missing cgid comes back as -1 boxed into a Long, so after a reload getCgid() is not
        // null.
        Long cgid = preference.getLong(CGID, -1);
        String skey = preference.getString(SKEY, null);
        int ctExpires = preference.getInt(CTEXPIRES, -1);
        int refresh_ct_span = preference.getInt(REFRESH_CT_SPAN, -1);
        int refresh_wt_span = preference.getInt(REFRESH_WT_SPAN,-1);
        String ctt = preference.getString(CTT, null);
        String extraInfo = preference.getString(EXTRA_INFO, null);

        AccountInfo info = new AccountInfo();
        info.setOpenId(openId);
        info.setNickname(nickname);
        info.setSex(sex);
        info.setAvatar(avatar);
        info.setAccessToken(accessToken);

        // setLoginType runs before setLastLoginType so the stored lastLoginType, not the one
        // copied from loginType, is what remains.
        info.setLoginType(loginType);
        info.setLastLoginType(lastLoginType);
        info.setInitTime(initTime);
        info.setRegisterTotalTime(registerTotalTime);

        info.setCt(ct);
        info.setWt(wt);
        info.setUid(uid);
        info.setCgid(cgid);
        info.setSkey(skey);
        info.setCtExpires(ctExpires);
        info.setRefresh_ct_span(refresh_ct_span);
        info.setCtt(ctt);
        info.setRefresh_wt_span(refresh_wt_span);
        info.setExtraInfo(extraInfo);
        return info;
    }

    /**
     * Reads lastLoginType before the clear, then writes it back in a second commit, so only that
     * key survives.
     */
    public static void clearCache() {
        SharedPreferences preference = PreferenceUtil.getGlobalPreference(
                Global.getApplicationContext(), SHARE_PRENAME);

        int lastLoginType = preference.getInt(LASTLOGINTYPE, OTHER);

        preference.edit().clear().commit();

        // 清除缓存前保留lastLoginType
        preference.edit().putInt(LASTLOGINTYPE, lastLoginType).commit();

    }

    // 票据和令牌不输出明文
    private static String mask(String secret) {
        return secret == null ? null : "***";
    }

    @Override
    public String toString() {
        // Fields not passed through mask, including openId and uid, are printed as they are.
        return "AccountInfo{" +
                "openId='" + openId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", accessToken='" + mask(accessToken) + '\'' +
                ", loginType=" + loginType +
                ", lastLoginType=" + lastLoginType +
                ", initTime=" + initTime +
                ", registerTotalTime=" + registerTotalTime +
                ", ct='" + mask(ct) + '\'' +
                ", wt='" + mask(wt) + '\'' +
                ", uid='" + uid + '\'' +
                ", cgid='" + cgid + '\'' +
                ", skey='" + mask(skey) + '\'' +
                ", ctExpires=" + ctExpires +
                ", refresh_ct_span=" + refresh_ct_span +
                ", refresh_wt_span=" + refresh_wt_span +
                ", ctt='" + mask(ctt) + '\'' +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
