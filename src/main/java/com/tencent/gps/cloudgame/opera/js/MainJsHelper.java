/*
 * Connects a web page's JavaScript to the native app. The page sends commands as URLs whose
 * eventType query parameter picks an action in handleJs. Most actions post a message to a Handler
 * on the main looper, and handleMessage runs the matching response there. A response calls
 * MainInterface, EventBus, PluginManager or login code, or builds an eventType JSON string and
 * passes it to OnJsInterface.toJS. Unrequested events (visibility, orientation, network, plugin
 * render) use the same JSON path; mVisiable and waittingToken hold state between calls, and
 * onDestroy undoes the registrations the constructor makes.
 */
package com.tencent.gps.cloudgame.opera.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.leon.channel.helper.ChannelReaderUtil;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.activity.CommonWebActivity;
import com.tencent.gps.cloudgame.opera.activity.MainActivity;
import com.tencent.gps.cloudgame.opera.activity.SettingActivity;
import com.tencent.gps.cloudgame.opera.activity.UserSettingActivity;
import com.tencent.gps.cloudgame.opera.broadcast.CommonEventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.SensorBroadcast;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.login.LoginHelper;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.opera.plugin.PluginManager;
import com.tencent.gps.cloudgame.opera.plugin.PluginMessage;
import com.tencent.gps.cloudgame.opera.utils.BeaconUtil;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.utils.NetworkUtil;
import com.tencent.gps.cloudgame.opera.utils.PermissionUtil;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds references to the context and both interfaces until onDestroy clears them, so it should be
 * torn down together with its owning screen.
 */
public class MainJsHelper {

    /**
     * Used by handleJs for openUserSetting with startActivityForResult and matched in
     * onActivityResult, where an OK result carrying key_should_logout true leads to
     * exitLoginRequest.
     */
    public static final int REQUEST_CODE_USER_SETTING = 7001;

    /**
     * Several paths cast this to Activity (openUserSetting, openWebview, finishApp and both
     * permission requests), so those paths need an Activity here.
     */
    private Context context;
    private OnJsInterface mJsInterface;
    private MainInterface mainInterface;
    /**
     * Written by visibilityChanged and read by orientationChangedResponseInner on the main looper;
     * volatile makes a write from another thread visible to the handler. While false, orientation
     * events are dropped.
     */
    private volatile boolean mVisiable = true;
    /**
     * Set only by getAccessTokenRequest and cleared by the first getAccessTokenResponse that sees
     * it. Each request therefore gets at most one getAccessToken reply, and a login result with no
     * pending request sends no token.
     */
    private volatile boolean waittingToken = false;

    /**
     * Message codes that the request methods put in Message.what; handleMessage maps each code
     * back to its response method.
     */
    private static final int MSG_CALL_JS = 1;
    private static final int MSG_GETUSERINFO = 2;
    private static final int MSG_ENTERLOGIN = 3;
    private static final int MSG_EXITLOGIN = 4;
    private static final int MSG_LOCKSCREEN = 5;
    private static final int MSG_UNLOCKSCREEN = 6;
    private static final int MSG_STARTGAME = 7;
    private static final int MSG_GETNETWORKTYPE = 8;
    private static final int MSG_MTACUSTOMEVENT = 9;
    private static final int MSG_ORIENTATIONCHANGED = 10;
    private static final int MSG_EXITGAME = 11;
    private static final int MSG_SHARE = 12;
    private static final int MSG_DIRECTLOGIN = 13;
    private static final int MSG_X5CORE = 14;
    private static final int MSG_GETCHANNEL = 15;
    private static final int MSG_GETPROXYCODE = 16;
    private static final int MSG_SYSTEMUI = 17;
    private static final int MSG_GETACCESSTOKEN = 18;
    private static final int MSG_OPENBROWSER = 19;
    private static final int MSG_CLOSEWEBVIEW = 20;
    private static final int MSG_ADDWEBVIEW = 21;

    /**
     * Bound to the main looper, so every response runs on the UI thread no matter which thread
     * called handleJs or a request method. Messages are handled in the order they were posted.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CALL_JS :
                    // Final step of callJs: the JSON string queued earlier is passed to the JS
                    // interface here.
                    String toJs = (String)msg.obj;
                    callJsInner(toJs);
                    break;
                case MSG_GETUSERINFO :
                    getUserInfoResponse();
                    break;
                case MSG_ENTERLOGIN :
                    LoginManager.getInstance().login(context);
                    break;
                case MSG_EXITLOGIN :
                    exitLoginResponse();
                    break;

                case MSG_LOCKSCREEN :
                    String orientation = (String)msg.obj;
                    lockScreenResponse(orientation);
                    break;
                case MSG_UNLOCKSCREEN :
                    unlockScreenResponse();
                    break;
                case MSG_STARTGAME :
                    String gameUrl = (String)msg.obj;
                    startQueueGameResponse(gameUrl);
                    break;
                case MSG_ORIENTATIONCHANGED :
                    int orientationType = msg.arg1;
                    orientationChangedResponseInner(orientationType);
                    break;
                case MSG_EXITGAME :
                    String data = (String)msg.obj;
                    exitGameResponse(data);
                    break;
                case MSG_SHARE :
                    // shareRequest packs five strings in the order shareType, title, targetUrl,
                    // imageUrl, summary; they are copied into a String[] in that same order for
                    // mainInterface.share.
                    Object[] array = (Object[])msg.obj;
                    String[] strArray = new String[array.length];
                    for (int i = 0; i < array.length; i++) {
                        strArray[i] = (String)array[i];
                    }
                    mainInterface.share(strArray);
                    break;
                case MSG_X5CORE :
                    X5CoreResponse();
                    break;
                case MSG_GETCHANNEL :
                    getChannelResponse();
                    break;
                case MSG_GETNETWORKTYPE :
                    getNetworkTypeResponse();
                    break;
                case MSG_GETPROXYCODE :
                    // Only forwards the appId; the reply to the page is built by
                    // getProxyCodeResponse when it is given the code.
                    String appId = (String)msg.obj;
                    mainInterface.getProxyCode(appId);
                    break;
                case MSG_SYSTEMUI :
                    String mode = (String)msg.obj;
                    // The system UI mode from a lockScreen command is passed on through
                    // EventBusUtils as a WHAT_SYSTEM_UI event instead of being applied here.
                    EventBusUtils.post(new EventMessage(Constant.Event.WHAT_SYSTEM_UI, mode));
                    break;
                case MSG_GETACCESSTOKEN :
                    // Reached only when getAccessTokenRequest found the user already logged in;
                    // this path reports result 0, and result 1 is sent only by
                    // enterLoginResponse(true).
                    getAccessTokenResponse(false);
                    break;
                case MSG_OPENBROWSER: {
                    String webUrl = (String)msg.obj;
                    // The browser URL is sent as a sticky event through EventBusUtils, not opened
                    // here.
                    EventBusUtils.postSticky(new EventMessage(Constant.Event.WHAT_OPEN_BROWSER, webUrl));
                    break;
                }
                case MSG_CLOSEWEBVIEW:
                    closeWebViewResponse();
                    break;
                case MSG_ADDWEBVIEW:
                    String url = (String) msg.obj;
                    addNewWebViewResponse(url);
                    break;
                case MSG_MTACUSTOMEVENT :
                    // Index 0 is the event id and index 1 the raw parameter string, as packed by
                    // mtaCustomEventRequest.
                    Object[] mtaParams = (Object[])msg.obj;
                    String eventId = (String)mtaParams[0];
                    String eventParam = (String)mtaParams[1];
                    mtaCustomEventResponse(eventId, eventParam);
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Registers this object with EventBus so onPluginMessagePost receives plugin messages, and
     * registers a sensor callback whose orientation changes go through orientationChangedResponse
     * to the main looper. onDestroy undoes both registrations.
     */
    public MainJsHelper(Context context,OnJsInterface jsInterface, MainInterface mainInterface) {
        this.context = context;
        this.mJsInterface = jsInterface;
        this.mainInterface = mainInterface;
        EventBusUtils.register(this);
        SensorBroadcast.getInstance().register(context, new SensorBroadcast.SensorCallback() {
            @Override
            public void orientationChanged(int newOrientation) {
                orientationChangedResponse(newOrientation);
            }
        });
    }

    /**
     * Sends {"eventType":"redirect","url":...} to the page. Because it goes through callJs, it may
     * be called from any thread.
     */
    public void redirect(String redirectUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "redirect");
            json.put("url", redirectUrl);
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the JSON on the main handler instead of calling toJS directly. Strings sent this way
     * reach the page in posting order, after any messages already waiting in the queue.
     */
    private void callJs(String json) {
        Message msg =  Message.obtain();
        msg.what = MSG_CALL_JS;
        msg.obj = json;
        mainHandler.sendMessage(msg);
    }

    /**
     * Runs the JS call at once on the current thread; once onDestroy has cleared mJsInterface, the
     * JSON is dropped without error.
     */
    private void callJsInner(String json) {
        if(mJsInterface != null) {
            mJsInterface.toJS(json);
        }
    }

    /**
     * Unlike most requests, this posts no message. It starts the fetch in AuthManager and does
     * nothing while Global says the user guide should be shown. getUserInfoResponse builds the
     * reply.
     */
    private void getUserInfoRequest() {
        if (Global.shouldShowUserGuide()){//需要显示用户引导时不获取用户信息
            return;
        }
        AuthManager.getInstance().getUserInfo();
    }

    /**
     * Sends {"eventType":"getUserInfo","info":<account user info>,"qimei":<BeaconUtil value>}
     * directly through callJsInner.
     */
    public void getUserInfoResponse() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "getUserInfo");
            json.put("info", LoginManager.getInstance().getAccountManager().getUserInfoJson());
            json.put("qimei", BeaconUtil.getQimei());
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Traced cases: mode "1" always starts login, even when the user is already logged in. A null
     * or other mode with an active login queues MSG_GETACCESSTOKEN and replies with result 0. A
     * null or other mode without a login starts login, and enterLoginResponse later answers with
     * result 1 or 0. In every case waittingToken is set first, so the later reply is not ignored.
     */
    public void getAccessTokenRequest(String mode) {
        waittingToken = true;
        //mode为1时直接跳转登录界面
        if (mode != null && mode.equals("1")){
            enterLoginRequest();
        } else {
            //如果已经处于登录状态，直接返回token，否则先执行MSG_ENTERLOGIN请求登录
            if (LoginManager.getInstance().isLogin()) {
                Message msg =  Message.obtain();
                msg.what = MSG_GETACCESSTOKEN;
                mainHandler.sendMessage(msg);
            } else {
                enterLoginRequest();
            }
        }
    }

    /**
     * Returns at once unless a token request is pending, and clears the flag before replying. For
     * example, two enterLoginResponse calls after one request produce a single getAccessToken
     * event. The token JSON from the account manager is sent even when success is false.
     */
    public void getAccessTokenResponse(boolean success) {
        if (!waittingToken){
            return;
        }
        waittingToken = false;
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "getAccessToken");
            if (success) {
                json.put("result", 1);
            } else {
                json.put("result", 0);
            }
            json.put("info", LoginManager.getInstance().getAccountManager().getAccessTokenJson());
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getChannelRequest() {
        Message msg =  Message.obtain();
        msg.what = MSG_GETCHANNEL;
        mainHandler.sendMessage(msg);
    }

    /**
     * Reads the channel from the application context; a null or empty value becomes "unknown"
     * before it is logged and sent as {"eventType":"getChannel","channel":...}.
     */
    private void getChannelResponse() {
        String channel = ChannelReaderUtil.getChannel(Global.getApplicationContext());
        if(TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }
        WGLog.i("channel="+ channel);
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "getChannel");
            json.put("channel", channel);
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queued on the same handler as the lock request, so the system UI event is posted before
     * lockScreen reaches mainInterface.
     */
    private void changeSystemUI(String mode) {
        Message msg =  Message.obtain();
        msg.what = MSG_SYSTEMUI;
        msg.obj = mode;
        mainHandler.sendMessage(msg);
    }

    public void getProxyCode(String appId) {
        Message msg =  Message.obtain();
        msg.what = MSG_GETPROXYCODE;
        msg.obj = appId;
        mainHandler.sendMessage(msg);
    }

    /**
     * Sends {"eventType":"getProxyCode","code":...} at once through callJsInner, without going
     * through the handler.
     */
    public void getProxyCodeResponse(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "getProxyCode");
            json.put("code", code);
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The event carries only its eventType field.
     */
    public void deleteAccountResponse() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "deleteAccount");
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The appId is sent in a field named data, not appId.
     */
    public void backToMainResponse(String appId) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "backToMain");
            json.put("data", appId);
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addNewWebViewRequest(String url) {
        Message msg =  Message.obtain();
        msg.what = MSG_ADDWEBVIEW;
        msg.obj = url;
        mainHandler.sendMessage(msg);
    }

    /**
     * Opens the URL in the web screen that already exists by posting it through EventBus. handleJs
     * only takes this path when Global reports that the common web activity exists.
     */
    private void addNewWebViewResponse(String url) {
        EventBusUtils.post(new CommonEventMessage(3, url));
    }

    /**
     * Login is started on the main looper with the stored context; its outcome comes back through
     * enterLoginResponse.
     */
    private void enterLoginRequest() {
        Message msg =  Message.obtain();
        msg.what = MSG_ENTERLOGIN;
        mainHandler.sendMessage(msg);
    }

    /**
     * On success, the enterLogin event is queued through callJs, while getAccessTokenResponse
     * sends at once through callJsInner. So when this runs on the main thread, a pending token
     * reply reaches the page before the enterLogin event. On failure, the event also carries user
     * info, the last error code, ban expiry and ban time before the token reply with result 0.
     */
    public void enterLoginResponse(boolean success) {
        JSONObject json = new JSONObject();
        if (success) {
            try {
                json.put("eventType", "enterLogin");
                callJs(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getAccessTokenResponse(true);
        } else {
            try {
                json.put("eventType", "enterLogin");
                json.put("info", LoginManager.getInstance().getAccountManager().getUserInfoJson());
                json.put("errorCode", AuthManager.getInstance().getLastErrorCode());
                json.put("banExpireTime", AuthManager.getInstance().getLastBanExpireTime());
                json.put("banTime", AuthManager.getInstance().getLastBanTime());
                // AuthManager's error code selects which extra-info source fills extraInfo:
                // getExtraInfo when the code is 0, getLastExtraInfo for any other code.
                if (AuthManager.getInstance().getLastErrorCode() == 0) { // 如果是其它错误，extra字段明确指定好
                    json.put("extraInfo", AuthManager.getInstance().getExtraInfo());
                } else {
                    json.put("extraInfo", AuthManager.getInstance().getLastExtraInfo());
                }
                callJs(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getAccessTokenResponse(false);
        }
    }

    /**
     * The flag is stored before the event is queued, so orientation changes handled after this
     * call already see the new visibility.
     */
    public void visibilityChanged(boolean visibity) {
        JSONObject json = new JSONObject();
        try {
            mVisiable = visibity;
            json.put("eventType", "visibilityChanged");
            // The page receives the literal strings VISIABLE or GONE.
            json.put("visibility", visibity ? "VISIABLE" : "GONE");
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the sensor callback; the orientation travels in arg1 so that the JSON is built
     * on the main looper.
     */
    public void orientationChangedResponse(int orientation) {
        Message msg =  Message.obtain();
        msg.what = MSG_ORIENTATIONCHANGED;
        msg.arg1 = orientation;
        mainHandler.sendMessage(msg);
    }

    /**
     * Drops the event while the page is marked not visible. A value of 1 maps to LANDSCAPE, and
     * every other value maps to PORTRAIT; for example, 0 or 2 both give PORTRAIT.
     */
    public void orientationChangedResponseInner(int orientation) {
        if (!mVisiable) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "orientationChanged");
            json.put("orientation", orientation == 1 ? "LANDSCAPE" : "PORTRAIT");
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void exitLoginRequest() {
        Message msg =  Message.obtain();
        msg.what = MSG_EXITLOGIN;
        mainHandler.sendMessage(msg);
    }

    /**
     * Logs out before notifying, so a page that reads user info after receiving exitLogin sees the
     * logged-out state.
     */
    private void exitLoginResponse() {
        LoginManager.getInstance().logout();
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "exitLogin");
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void lockScreenRequest(String orientation) {
        Message msg = Message.obtain();
        msg.what = MSG_LOCKSCREEN;
        msg.obj = orientation;
        mainHandler.sendMessage(msg);
    }

    /**
     * Only forwards the orientation string from the URL to mainInterface; the string is not
     * checked here.
     */
    private void lockScreenResponse(String orientation) {
        mainInterface.lockScreen(orientation);
    }

    /**
     * The array order must match the indexes that handleMessage reads for MSG_SHARE.
     */
    private void shareRequest(String shareType, String title, String targetUrl, String imageUrl, String summary) {
        Message msg = Message.obtain();
        msg.what = MSG_SHARE;
        msg.obj = new Object[]{shareType, title, targetUrl, imageUrl, summary};
        mainHandler.sendMessage(msg);
    }

    /**
     * Sends the share outcome as result, code and msg fields through callJsInner; the meaning of
     * the values comes from the caller.
     */
    public void shareResponse(int result, int errCode, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "share");
            json.put("result", result);
            json.put("code", errCode);
            json.put("msg", msg);
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void closeWebViewRequest() {
        Message msg =  Message.obtain();
        msg.what = MSG_CLOSEWEBVIEW;
        mainHandler.sendMessage(msg);
    }

    /**
     * Closes the web flow by starting MainActivity from the stored context; nothing is finished
     * here.
     */
    private void closeWebViewResponse() {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void openBrowserRequest(String url) {
        Message msg =  Message.obtain();
        msg.what = MSG_OPENBROWSER;
        msg.obj = url;
        mainHandler.sendMessage(msg);
    }

    /**
     * Public entry that queues the X5Core status reply on the main looper.
     */
    public void X5CoreRequest() {
        Message msg =  Message.obtain();
        msg.what = MSG_X5CORE;
        mainHandler.sendMessage(msg);
    }

    /**
     * Reports the current state and progress that WebViewUtil keeps.
     */
    public void X5CoreResponse() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "X5Core");
            json.put("state", WebViewUtil.getInstance().getX5State().getState());
            json.put("progress", WebViewUtil.getInstance().getX5Progress());
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void unlockScreenRequest() {
        Message msg = Message.obtain();
        msg.what = MSG_UNLOCKSCREEN;
        mainHandler.sendMessage(msg);
    }

    private void unlockScreenResponse() {
        mainInterface.unlockScreen();
    }

    private void startQueueGameRequest(String gameUrl) {
        Message msg = Message.obtain();
        msg.what = MSG_STARTGAME;
        msg.obj = gameUrl;
        mainHandler.sendMessage(msg);
    }

    /**
     * Traced cases: a URL with loginType=1 and an appId first checks the login app version. If
     * that check fails, a toast is shown, onBackPressed is sent to the page, and the method stops;
     * otherwise the whole URL goes to mainInterface.loginProxy. Any other URL, such as one with
     * loginType=0 or with no appId, goes whole to PluginManager.callCommand.
     */
    private void startQueueGameResponse(String gameUrl) {

        WGLog.d("startQueueGameResponse "  + gameUrl);
        Uri uri = Uri.parse(gameUrl);
        String loginType = uri.getQueryParameter("loginType");
        String appid = uri.getQueryParameter("appId");

        if (loginType != null && loginType.equals("1") && appid != null) {
            if (!LoginHelper.isValidQQVersion(context)) {
                Toast.makeText(Global.getApplicationContext(), "请下载最新的手机QQ登录体验游戏", Toast.LENGTH_SHORT).show();
                onBackPressResponse();
                return;
            }
            mainInterface.loginProxy(gameUrl);
        } else {
            PluginManager.callCommand(gameUrl);
        }
    }

    private void exitGameRequest(String gameId) {
        Message msg = Message.obtain();
        msg.what = MSG_EXITGAME;
        msg.obj = gameId;
        mainHandler.sendMessage(msg);
    }

    /**
     * The full exitGame URL from handleJs is the command string given to the plugin manager.
     */
    private void exitGameResponse(String command) {
        PluginManager.callCommand(command);
    }

    private void getNetworkTypeRequest() {
        Message msg = Message.obtain();
        msg.what = MSG_GETNETWORKTYPE;
        mainHandler.sendMessage(msg);
    }

    /**
     * Results containing "unknown_" or "4G" are checked again with the phone-state permission. On
     * API 23 and above the helper returns 0, and its callback sends the reply, so this method
     * returns without sending. Below API 23 it returns -1, and the first-pass string is sent. For
     * example, a result with neither marker is sent here directly.
     */
    private void getNetworkTypeResponse() {
        String networkType = NetworkUtil.getNetworkStateString(context);
        if((networkType.contains("unknown_") || networkType.contains("4G"))){
            int results = getNetworkTypeResponseWithPermission();
            if(results==0){
                return ;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "getNetworkType");
            json.put("network", networkType);
            Log.d("ContentValues", "getNetworkType: " + networkType);
            callJsInner(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the phone-state permission on the Activity. The callback sends the permission-based
     * lookup whether or not the permission was granted, so the page still gets one reply.
     */
    private int getNetworkTypeResponseWithPermission() {
        //android23及以上的动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return -1;
        }
        PermissionUtil.requestPermission((Activity)context, PermissionUtil.Permissions.PhonestatePermissions,
                new PermissionUtil.PermissionGrantedCallback() {
                    @Override
                    public void callback(boolean isGranted) {
                        JSONObject json = new JSONObject();
                        try {
                            String networkType = NetworkUtil.getNetworkStateStringWithPermisson(context);
                            json.put("eventType", "getNetworkType");
                            json.put("network",networkType);
                            Log.d("ContentValues", "getNetworkTypewithPermission: " + networkType);
                            callJsInner(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        return 0;
    }

    /**
     * Same two-step lookup as getNetworkTypeResponse, but sends networkChanged through callJs
     * because it may be called outside the handler.
     */
    public void networkChangedResponse() {
        String networkType = NetworkUtil.getNetworkStateString(context);
        if(networkType.contains("unknown_") || networkType.contains("4G")){
            int result = networkChanedResponseWithPermission();
            if(result==0){
                return ;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "networkChanged");
            json.put("network", networkType);
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

        /**
         * Mirrors getNetworkTypeResponseWithPermission with the networkChanged event type; the
         * return value 0 tells the caller that the callback will send the event.
         */
        private int networkChanedResponseWithPermission(){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                return  -1 ;
            }
            PermissionUtil.requestPermission((Activity)context, PermissionUtil.Permissions.PhonestatePermissions,
                    new PermissionUtil.PermissionGrantedCallback() {
                        @Override
                        public void callback(boolean isGranted) {
                            JSONObject json = new JSONObject();
                            try {
                                String networkType =NetworkUtil.getNetworkStateStringWithPermisson(context);
                                json.put("eventType", "networkChanged");
                                json.put("network", networkType);
                                Log.d("ContentValues", "networkChanedResponseWithPermission: " + networkType);
                                callJsInner(json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            return 0;
        }

    /**
     * Sent when a plugin reports onGameOrVideoDisplay; it carries no fields beyond eventType.
     */
    private void playStartRenderResponse() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "playStartRender");
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the plugin's JSON string to the page unchanged, so the page receives the plugin's own
     * "playEnd" payload.
     */
    private void playEndRenderResponse(String value) {

        WGLog.i("enter:" + value);
        callJs(value);
    }

    /**
     * Also used by startQueueGameResponse when the version check fails, so the page handles a
     * failed launch like a back press.
     */
    public void onBackPressResponse() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventType", "onBackPressed");
            callJs(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mtaCustomEventRequest(String eventId, String eventParam) {
        Message msg = Message.obtain();
        msg.what = MSG_MTACUSTOMEVENT;
        msg.obj = new Object[]{eventId, eventParam};
        mainHandler.sendMessage(msg);
    }

    /**
     * An empty eventId is logged and not reported. eventParam must be a JSON object; each key
     * whose optString value is not empty is kept. For example, {"a":"1","b":""} reports {a=1}.
     * Invalid JSON fails in the constructor, so the event is still reported with an empty map. The
     * Properties copy is only used for the log line.
     */
    private void mtaCustomEventResponse(String eventId, String eventParam) {

        if (TextUtils.isEmpty(eventId)) {
            WGLog.e("eventId is empty");
            return;
        }

        Properties prop = new Properties();
        HashMap<String, String> stringHashMap = new HashMap<>();

        if (!TextUtils.isEmpty(eventParam)) {
            String mtaKey = null;
            try {
                JSONObject jsonObject = new JSONObject(eventParam);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    mtaKey = it.next();
                    String mtaValue = jsonObject.optString(mtaKey);
                    if (!TextUtils.isEmpty(mtaKey) && !TextUtils.isEmpty(mtaValue)) {
                        prop.setProperty(mtaKey, mtaValue);
                        stringHashMap.put(mtaKey, mtaValue);
                    }
                }
            } catch (JSONException e) {
                WGLog.e("", "JSONException", e);
            }

        }

        WGLog.i("eventId=" + eventId + ", prop=" + prop);
        BeaconUtil.report(eventId, stringHashMap);
    }

    /**
     * Only the user-setting request code is handled. It needs RESULT_OK, non-null data and a true
     * key_should_logout before logout is queued; any other code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WGLog.d("onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data);
        switch (requestCode) {
            case REQUEST_CODE_USER_SETTING:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    boolean shouldLogout = data.getBooleanExtra("key_should_logout", false);
                    if (shouldLogout) {
                        WGLog.i("onActivityResult: should logout");
                        exitLoginRequest();
                    }
                }
                break;
        }
    }

    /**
     * A null url is ignored, and an eventType that matches no branch does nothing.
     * openOperaSetting, openUserSetting, openWebview and finishApp run right here on the caller's
     * thread; every other command goes through the handler. startGame and exitGame pass the whole
     * URL on, so their query parameters are read later.
     */
    public void handleJs(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            String command = uri.getQueryParameter("eventType");

            if (command.equals("getUserInfo")) {
                getUserInfoRequest();
            } else if (command.equals("enterLogin")) {
                enterLoginRequest();
            } else if (command.equals("exitLogin")) {
                exitLoginRequest();
            } else if (command.equals("lockScreen")) {
                String orientation = uri.getQueryParameter("orientation");
                String systemUi = uri.getQueryParameter("mode");
                // The mode is queued before the lock request, so the system UI event is posted
                // before mainInterface locks the screen.
                changeSystemUI(systemUi);
                lockScreenRequest(orientation);
            } else if (command.equals("unlockScreen")) {
                unlockScreenRequest();
            } else if (command.equals("startGame")) {
                startQueueGameRequest(url);
            } else if (command.equals("getNetworkType")) {
                getNetworkTypeRequest();
            } else if (command.equals("mtaCustomEvent")) {
                String eventId = uri.getQueryParameter("mtaEventId");
                String eventParam = uri.getQueryParameter("mtaEventParam");
                mtaCustomEventRequest(eventId, eventParam);
            } else if (command.equals("openOperaSetting")) {
                Intent intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
            } else if (command.equals("openUserSetting")) {
                Intent intent = new Intent(context, UserSettingActivity.class);
                ((Activity)context).startActivityForResult(intent, REQUEST_CODE_USER_SETTING);
            } else if (command.equals("openWebview")) {
                String useWebview = uri.getQueryParameter("url");
                // Reuses the existing web screen through addNewWebViewRequest; otherwise it starts
                // CommonWebActivity with a slide-in transition.
                if(Global.isCommonActivityIsExist()) {
                    addNewWebViewRequest(useWebview);
                }else {
                    CommonWebActivity.startActivity(context, useWebview);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_static);
                }
            } else if (command.equals("exitGame")) {
                exitGameRequest(url);
            } else if (command.equals("finishApp")) {
                // When Global reports the common web activity exists, finishApp is ignored, so the
                // hosting Activity is not finished.
                if (Global.isCommonActivityIsExist()){
                    return;
                }
                WGLog.i("finishApp is called");
                ((Activity)context).finish();
            } else if (command.equals("share")) {
                String shareType = uri.getQueryParameter("shareChannel");
                String title = uri.getQueryParameter("title");
                String summary = uri.getQueryParameter("summary");
                String imageUrl = uri.getQueryParameter("imageUrl");
                String targetUrl = uri.getQueryParameter("targetUrl");
                shareRequest(shareType, title, targetUrl, imageUrl, summary);
            } else if (command.equals("X5Core")) {
                X5CoreRequest();
            } else if (command.equals("getChannel")) {
                getChannelRequest();
            } else if (command.equals("getProxyCode")) {
                String appId = uri.getQueryParameter("appId");
                getProxyCode(appId);
            } else if (command.equals("getAccessToken")) {
                String mode = uri.getQueryParameter("mode");
                getAccessTokenRequest(mode);
            } else if (command.equals("openBrowser")) {
                String webUrl = uri.getQueryParameter("url");
                openBrowserRequest(webUrl);
            } else if (command.equals("closeWebView")) {
                closeWebViewRequest();
            }
        }
    }

    /**
     * Runs on whichever thread posted the PluginMessage, because of ThreadMode.POSTING. Both
     * responses it calls go through callJs, so the page is still called on the main looper. Only
     * onGameOrVideoDisplay and playEnd are handled; other event types and messages without
     * eventType are ignored.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.POSTING)
    public void onPluginMessagePost(final PluginMessage message) {
        WGLog.i(message.toString());
        if (message == null || null == message.getMsg()) {
            return;
        }

        try {
            JSONObject json = new JSONObject(message.getMsg());
            if (json.has("eventType")) {
                String eventType = json.getString("eventType");
                if (eventType.equals("onGameOrVideoDisplay")) {
                    playStartRenderResponse();
                } else if (eventType.equals("playEnd")) {
                    playEndRenderResponse(message.getMsg());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every queued message first, so pending JS calls and queued actions are dropped. It
     * then unregisters EventBus and the sensor callback and clears the references, after which
     * callJsInner sends nothing.
     */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        EventBusUtils.unregister(this);
        SensorBroadcast.getInstance().unregister();
        context = null;
        mJsInterface = null;
        mainInterface = null;
    }
}
