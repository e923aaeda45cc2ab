/*
 * Collects the string names shared with page JavaScript: EVENT_ constants name messages and PARAM_
 * constants name keys inside them. All are compile-time String constants, so they are inlined into
 * callers, and a changed value needs those callers recompiled as well as the JavaScript side
 * updated. Because every constant is a plain String, an event name can be passed where a parameter
 * key is expected without any compiler error.
 */
package com.tencent.gps.cloudgame.opera.js;

/**
 *  JS中定义的各种常量
 */
public class Constant {

    /**
     * 该事件用于打开新的webview
     */
    public static final String  EVENT_OPENWEBVIEW = "openWebview";

    /**
     * 该事件用于关闭当前二级浏览器
     */
    public static final String  EVENT_CLOSEWEBVIEW = "closeWebView";

    /**
     *  该事件用于页面跳转
     */
    public static final String  EVENT_REDIRECT = "redirect";

    /**
     * 参数定义
     * url:  浏览器地址
     */
    public static final String  PARAM_URL = "url";
    /**
     * No comment covers this key; its value is the plain word query, and nothing in this class
     * ties it to a particular event.
     */
    public static final String  PARAM_QUERY = "query";

    /**
     * 该事件用于唤起游戏登录
     */
    public static final String EVENT_ENTERLOGIN = "enterLogin";

    /**
     * 用于退出游戏登录
     */
    public static final String EVENT_EXITLOGIN = "exitLogin";

    /**
     * result:  结果
     * code:    错误码
     */
    public static final String  PARAM_RESULT = "result";
    /**
     * Together with PARAM_RESULT, these are generic keys that this class binds to no single event,
     * so their meaning depends on the message that carries them.
     */
    public static final String  PARAM_CODE = "code";

    /**
     * 游戏开始及游戏结束
     */
    public static final String EVENT_STARTGAME = "startGame";
    public static final String EVENT_EXITGAME = "exitGame";

    /**
     * 参数说明
     * mode:  游戏显示方向
     */
    public static final String  PARAM_MODE = "mode";

    /**
     * 用于分享
     */
    public static final String  EVENT_SHARE = "share";

    /**
     * 事件类型及分享渠道
     */
    public static final String  PARAM_EVENTTYPE = "eventType";
    public static final String  PARAM_SHARECHANNEL = "shareChannel";

    /**
     * 分享的标题，概述， url地址， 图片链接
     */
    public static final String  PARAM_SHARETITLE = "title";
    /**
     * From here on, the share keys drop the share prefix that their Java names carry; for example,
     * PARAM_SHARESUMMARY is the key summary, so searching JavaScript for the Java name will not
     * find them.
     */
    public static final String  PARAM_SHARESUMMARY = "summary";
    public static final String  PARAM_SHARETARGETURL = "targetUrl";
    public static final String  PARAM_SHAREIMAGEURL = "imageUrl";

    /**
     *  用于锁屏及解锁屏幕
     */
    public static final String  EVENT_LOCKSCREEN = "lockScreen";
    public static final String  EVENT_UNLOCKSCREEN = "unlockScreen";

    /**
     * This key is separate from PARAM_MODE: the value orientation is not the value mode, so the
     * two cannot be used for each other.
     */
    public static final String  PARAM_ORIENTATION = "orientation";

    /**
     * 用于MTA自定义事件统计
     * mtaEventId 为事件ID
     * mtaEventParam 为事件参数
     */
    public static final String  EVENT_MTACUSTOMEVENT = "mtaCustomEvent";

    public static final String  PARAM_MTAEVENTID = "mtaEventId";
    public static final String  PARAM_MTAEVENTPARAM = "mtaEventParam";

    /**
     * 登录类型
     */
    public static final String PARAM_LOGINTIPE = "loginType";

    /**
     * 获取用户信息
     */
    public static final String  EVENT_GETUSERINFO = "getUserInfo";
    /**
     * It sits under the user-info heading, but the key data is generic, and no code here ties it
     * to that event.
     */
    public static final String  PARAM_DATA = "data";
    public static final String  EVENT_GETCHANNEL = "getChannel";

    /**
     * Like PARAM_DATA, this key and the delete event near it are grouped only by placement; no
     * code here relates them.
     */
    public static final String PARAM_TYPE = "type";
    public static final String  EVENT_DELETEACCOUNT = "deleteAccount";

    public static final String PARAM_APPID = "appId";
    public static final String PARAM_INFO = "info";

    /**
     * 打开用户设置及运营设置
     */
    public static final String  EVENT_OPENUSERSETTING = "openUserSetting";
    public static final String  EVENT_OPENOPERASETTING = "openOperaSetting";

    /**
     * X5Core信息
     */
    public static final String  EVENT_X5CORE = "X5Core";

    /**
     * 获取代理配置
     */
    public static final String EVENT_GETPROXYCODE = "getProxyCode";

    /**
     * 可见性变化
     */
    public static final String EVENT_VISIBILITYCHANGED = "visibilityChanged";

    /**
     * 游戏或视频画面显示
     */
    public static final String EVENT_ONGAMEORVIDEODISPLAY = "onGameOrVideoDisplay";

    /**
     * 获取网络类型
     */
    public static final String EVENT_GETNETWORKTYPE = "getNetworkType";

    /**
     * 网络状态发生变化
     */
    public static final String EVENT_NETWORKCHANGED = "networkChanged";

    /**
     * 结束应用
     */
    public static final String EVENT_FINISHAPP = "finishApp";

    /**
     * 屏幕翻转
     */
    public static final String EVENT_ORIENTATIONCHANGED = "orientationChanged";

    /**
     * 点击按下返回键
     */
    public static final String EVENT_ONBACKPRESSED = "onBackPressed";

    /**
     * 打开系统浏览器
     */
    public static final String EVENT_OPENBROWSER = "openBrowser";

    /**
     * 获取access_token
     */
    public static final String EVENT_GETACCESSTOKEN = "getAccessToken";

    /**
     * 开始渲染播放
     */
    public static final String EVENT_PLAYSTARTRENDER = "playStartRender";

    /**
     * 播放结束
     */
    public static final String EVENT_PLAYEND = "playEnd";
    /**
     * 回到主界面
     */
    public static final String EVENT_BACKTOMAIN = "backToMain";
}
