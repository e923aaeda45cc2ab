/*
 * Hosts the app's main web page in either a system or an X5 web view and turns sticky EventBus
 * messages, network changes and activity callbacks into page, dialog and JavaScript-bridge
 * actions. onCreate attaches and launches the web view through WebViewUtil, finds the loading and
 * refresh layouts, and then registers with EventBus and the network observer. The page-finished
 * message then decides whether to install X5 on a background thread, offer a switch dialog, or
 * finish an X5 preload by showing X5 and destroying the system view. The handlers share the
 * firstLoaded, refreshDialogShowed, keepFullScreen and isKeyboardOpen flags. onDestroy undoes
 * every registration made in onCreate and destroys both web views.
 */
package com.tencent.gps.cloudgame.opera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.cloudgame.pluginsdk.CloudGameSdk;
import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.LoginEventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.NetworkStateObserver;
import com.tencent.gps.cloudgame.opera.broadcast.WebViewEventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.X5EventMessage;
import com.tencent.gps.cloudgame.opera.debug.TimeMonitorManager;
import com.tencent.gps.cloudgame.opera.js.MainJsHelper;
import com.tencent.gps.cloudgame.opera.login.AuthManager;
import com.tencent.gps.cloudgame.opera.login.LoginHelper;
import com.tencent.gps.cloudgame.opera.login.LoginManager;
import com.tencent.gps.cloudgame.opera.share.ShareHelper;
import com.tencent.gps.cloudgame.opera.thread.HandlerUtils;
import com.tencent.gps.cloudgame.opera.utils.BeaconUtil;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.utils.PermissionUtil;
import com.tencent.gps.cloudgame.opera.utils.XGPushUtils;
import com.tencent.gps.cloudgame.opera.view.BaseAlertDialog;
import com.tencent.gps.cloudgame.opera.view.BaseConfirmDialog;
import com.tencent.gps.cloudgame.opera.view.userGuide.UserGuideFragment;
import com.tencent.gps.cloudgame.opera.webView.WebViewUtil;
import com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewWrapper;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewActivity;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewClient;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewEx;
import com.tencent.gps.cloudgame.upgrade.CGUpgradeManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the WebViewActivity that the web layer calls back into (loadUrl, share,
 * loginProxy, getProxyCode), as ShareHelper's result callback and as the proxy-code callback
 * passed to LoginHelper.
 */
public class MainActivity extends BaseWebActivity implements View.OnClickListener, ShareHelper.ShareResultCallback, WebViewActivity, LoginHelper.ProxyCodeCallback {
    private View loading_layout; // 页面加载的进度Layout
    /**
     * Gets a fresh rotate animation each time the loading layout is shown; setLoadingLayoutState
     * does nothing while this or loading_layout has not been found yet.
     */
    private ImageView img_loading;
    private View refresh_layout; // 页面刷新按钮
    private Button btn_refresh;

    /**
     * Set by loadUrl before its null checks, so it can hold null; the network callback only logs
     * it, because reloadUrl reloads the current page rather than this value.
     */
    private String url;
    /**
     * Filled in through setWebViewClient; onCreate calls isLoading and isError on it right after
     * launchWebView, so it must be set by then.
     */
    public WebViewClient webViewClient = null;

    /**
     * Holds the X5 switch dialog so onDestroy can dismiss it if it is still showing.
     */
    private BaseConfirmDialog dialog;

    private long mLastBackPressedTime = 0;
    /**
     * Created in onCreate and set to null in onDestroy.
     */
    private LoginHelper loginHelper;
    private ShareHelper shareHelper;
    private FrameLayout mWebViewContainer;


    /**
     * The isConnected flag is never read, so a connect and a disconnect both notify JavaScript and
     * can both start a reload.
     */
    private NetworkStateObserver.NetStateCallback netStateCallback = new NetworkStateObserver.NetStateCallback() {
        @Override
        public void connectState(boolean isConnected) {
            if (mainJsHelper != null) {
                mainJsHelper.networkChangedResponse();
            }
            // Reloads only while the first load has not yet succeeded and no load is running, so a
            // page that is already showing or still loading is left alone.
            if (webViewClient != null && !webViewClient.isFirstLoadSuccess() && !webViewClient.isLoading()) {
                WGLog.i("network changed refresh loading:" + url);
                // runOnUiThread runs reloadUrl at once when already on the UI thread and posts it
                // otherwise.
                runOnUiThread(() -> reloadUrl());
            }
        }
    };
    private static final int MaxX5RetryTime = 3;
    /**
     * Updated by the keyboard listener registered in onCreate. The system-UI listener reads it so
     * that reapplying full screen keeps the navigation bar while the keyboard is open.
     */
    private boolean isKeyboardOpen = false;

    /**
     * 过期登录
     */
    private void expired() {
        // The session is cleared before the dialog appears, so both buttons find the user already
        // logged out; only the positive button starts a new login, and the dialog cannot be
        // cancelled.
        LoginManager.getInstance().logout();
        new BaseAlertDialog.Builder(this)
                .setTitle("通知")
                .setContent("您的登录状态已失效")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().logout();
                    }
                })
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginManager.getInstance().logout();
                        LoginManager.getInstance().login(MainActivity.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Sticky, so a message posted before onCreate registers is delivered when registration
     * happens. Code 1 is the message that staticLoadX5 posts after installing; it initialises X5
     * and the guide fragment's X5 view. Code 2 asks JavaScript for its X5 code, and code 3 starts
     * the static install.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRouteX5Message(X5EventMessage eventMessage) {
        WGLog.i(eventMessage.toString());
        if (eventMessage != null) {
            int cmd = eventMessage.getWhat();
            switch (cmd) {
                case 1:
                    // The handler already runs on the main thread, so this Runnable runs
                    // immediately rather than being queued.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebViewUtil.getInstance().initX5(getApplicationContext());
                            userGuideFragment.initX5WebView();
                        }
                    });
                    break;
                case 2: // 需要js执行X5的相关代码
                    mainJsHelper.X5CoreRequest();
                    break;
                case 3:
                    staticLoadX5();
                    break;
                default:
                    break;
            }

        }
    }


    /**
     * Codes 1 and 3 return early when Global.isCommonActivityIsExist() is true, so neither the
     * expiry dialog nor the error toast is shown from here then. Code 2 sends
     * enterLoginResponse(false), while WHAT_LOGIN_CANCEL in onRouteMessagePost sends true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRouteLoginMessagePost(LoginEventMessage eventMessage) {
        WGLog.i(eventMessage.toString());
        if (eventMessage != null) {
            int cmd = eventMessage.getWhat();
            switch (cmd) {
                case 1: { // 登录过期
                    if (Global.isCommonActivityIsExist()) {
                        return;
                    }
                    expired();
                    break;
                }
                case 4: {
                    LoginManager.getInstance().logout();
                    break;
                }
                case 3: {
                    if (Global.isCommonActivityIsExist()) {
                        return;
                    }
                    // The message carries the failure code as a String; a null or empty code gives
                    // the generic toast instead of one that shows the code.
                    String msg = (String) eventMessage.getMessage();
                    WGLog.i("Login", "failed, code = " + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (msg != null && !msg.isEmpty()) {
                                Toast.makeText(Global.getApplicationContext(), "错误码：[" + msg + "]，请尝试更新qq后重启腾讯即玩", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Global.getApplicationContext(), "未知错误，请尝试更新qq后重启腾讯即玩", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    break;
                }
                case 2: {
                    if (mainJsHelper != null) {
                        mainJsHelper.enterLoginResponse(false);
                    }
                    break;
                }
                case 5: {
                    mainJsHelper.getUserInfoResponse();
                    break;
                }
                default:
                    break;

            }
        }
    }

    /**
     * Code 1 means a page finished and code 2 means a load failed. Each carries the web view class
     * name as a String, which is compared with WebViewUtil's currentClass.toString() so that only
     * the visible view changes the loading and refresh layouts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRouteWebViewMessagePost(WebViewEventMessage eventMessage) {
        WGLog.i(eventMessage.toString());
        if (eventMessage != null) {
            int cmd = eventMessage.getWhat();
            switch (cmd) {
                case 1:
                    WGLog.i("X5Core", "main load finish " + WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.SYSTEM) + " " + WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.X5));
                    String className = (String) eventMessage.getMessage();
                    if (className.equals(WebViewUtil.getInstance().currentClass.toString())) {
                        setLoadingLayoutState(false);
                    }
                    // This branch finishes the X5 switch started by switchX5: X5 is shown, the
                    // system view is destroyed, and the return skips the firstLoaded block below
                    // because the flag is already set.
                    if (WebViewUtil.getInstance().preloading) {
                        WGLog.i("X5Core", "page finish, show smtt");
                        WebViewUtil.getInstance().launchWebView(WebViewUtil.WebViewClass.X5, this);
                        WebViewUtil.getInstance().destroyWebView(WebViewUtil.WebViewClass.SYSTEM, this);
                        // Once this is true, later requests to show the spinner or the refresh
                        // button are ignored, so a finished page is not covered again.
                        firstLoaded = true;
                        return;
                    } else if (WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.SYSTEM) && WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.X5) && !refreshDialogShowed) {
                        refreshDialogShowed = true;
                        WGLog.i("X5Core", "page finish, load url");
                        WebViewUtil.getInstance().attachActivity(WebViewUtil.WebViewClass.X5, this, View.INVISIBLE);
                        BaseConfirmDialog.Builder builder = new BaseConfirmDialog.Builder(this);
                        BeaconUtil.init();
                        if (!userGuideFragment.isAdded()) {
                            // The two dialogs differ only in the title and content strings, chosen
                            // by whether the X5 core is present.
                            if (!WebViewUtil.getInstance().isX5CoreExist(getContext())) {
                                dialog = builder.setTitle(getString(R.string.x5_dialog_failed_title))
                                        .setContent(getString(R.string.x5_dialog_failed_content))
                                        .setPositiveButton(getString(R.string.refresh_text), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WGLog.i("X5Core", "click refresh");
                                                switchX5();
                                                // The notification prompt waits 1500 ms, so it
                                                // appears after the switch has started rather than
                                                // on top of the dialog's dismissal.
                                                HandlerUtils.runUITask(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        XGPushUtils.pleaseOpenNotification(MainActivity.this);
                                                    }
                                                }, 1500);
                                            }
                                        })
                                        .setCancelable(false)
                                        .create();
                                dialog.show();
                            } else {
                                dialog = builder.setTitle(getString(R.string.x5_dialog_finished_title))
                                        .setContent(getString(R.string.x5_dialog_finished_content))
                                        .setPositiveButton(getString(R.string.refresh_text), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WGLog.i("X5Core", "click refresh");
                                                switchX5();
                                                HandlerUtils.runUITask(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        XGPushUtils.pleaseOpenNotification(MainActivity.this);
                                                    }
                                                }, 1500);
                                            }
                                        })
                                        .setCancelable(false)
                                        .create();
                                dialog.show();
                            }
                        } else {
                            // While the user guide is on screen no dialog is shown and the switch
                            // happens straight away.
                            switchX5();
                        }
                    } else if (WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.SYSTEM) && !WebViewUtil.getInstance().isExist(WebViewUtil.WebViewClass.X5)) {
                        // With only the system view present, X5 is installed only when its state
                        // is downloading or nonexistent and the guide is not due, so the install
                        // does not compete with the guide.
                        if ((WebViewUtil.getInstance().getX5State() == WebViewUtil.X5CoreState.downloading || WebViewUtil.getInstance().getX5State() == WebViewUtil.X5CoreState.nonexistent) && !Global.shouldShowUserGuide()) {
                            staticLoadX5();
                        }
                    }
                    // Also records a first load on the path that does not switch views.
                    if (className.equals(WebViewUtil.getInstance().currentClass.toString())) {
                        if (!firstLoaded){
                            firstLoaded = true;
                        }
                    }
                    break;
                // For a failure in the visible view, the refresh button is shown;
                // setRefreshLayoutState ignores that after the first load. A failure in a hidden
                // X5 view destroys it and initialises X5 again.
                case 2:
                    String className2 = (String) eventMessage.getMessage();
                    if (className2.equals(WebViewUtil.getInstance().currentClass.toString())) {
                        setRefreshLayoutState(true);
                    } else if (className2.equals(WebViewUtil.WebViewClass.X5.toString())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebViewUtil.getInstance().destroyWebView(WebViewUtil.WebViewClass.X5, MainActivity.this);
                                WebViewUtil.getInstance().initX5(getApplicationContext());
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the general event codes from Constant.Event. Several cases cast getMessage() to the
     * type each sender is expected to attach: a String URL, a String flag, or an Object array.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRouteMessagePost(EventMessage eventMessage) {
        WGLog.i(eventMessage.toString());
        if (eventMessage != null) {
            int cmd = eventMessage.getWhat();
            switch (cmd) {
                case Constant.Event.WHAT_FROM_JS: {
                    // This local url shadows the field, so the field is not updated here.
                    String url = (String) eventMessage.getMessage();
                    WGLog.i("fromJs mainActivity is called :" + url);
                    fromJs(url);
                    break;
                }
                case Constant.Event.WHAT_LOGIN_CANCEL: {
                    mainJsHelper.enterLoginResponse(true);
                    break;
                }
                case Constant.Event.WHAT_X5: {
                    String url = (String) eventMessage.getMessage();
                    loadUrl(url);
                    break;
                }
                case Constant.Event.WHAT_EVN_CHANGE: {
                    // An environment change reloads the main host URL from Constant.Host.
                    loadUrl(Constant.Host.getMain());
                    break;
                }
                case Constant.Event.WHAT_BACK_MAIN: {
                    String type = (String) eventMessage.getMessage();
                    mainJsHelper.backToMainResponse(type);
                    break;
                }
                case Constant.Event.WHAT_REDIRECT_URL: {
                    String webUrl = (String) eventMessage.getMessage();
                    mainJsHelper.redirect(webUrl);
                    break;
                }
                case Constant.Event.WHAT_DELETE_ACCOUNT: {
                    mainJsHelper.deleteAccountResponse();
                    break;
                }
                case Constant.Event.WHAT_OPEN_BROWSER: {
                    Uri uri = Uri.parse((String) eventMessage.getMessage());
                    WGLog.i("downloadApp", uri.toString());
                    // The BROWSABLE category limits the chooser to activities that accept links
                    // opened from a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(uri);
                    startActivity(intent);
                    break;
                }
                case Constant.Event.WHAT_OPEN_APP: {
                    Uri uri = Uri.parse((String) eventMessage.getMessage());
                    WGLog.i("openApp", uri.toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        // MATCH_DEFAULT_ONLY counts only activities that accept the default
                        // category used by startActivity. An empty list shows the not-installed
                        // toast, and any exception from the query or the launch shows the
                        // launch-failed toast.
                        List<ResolveInfo> infos = Global.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (infos.size() > 0) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(Global.getApplicationContext(), "未安装对应App", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        Toast.makeText(Global.getApplicationContext(), "拉起对应App失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case Constant.Event.WHAT_SYSTEM_UI:
                    String screenIsFull = (String) eventMessage.getMessage();
                    // Only "1" (full screen) and "0" (normal) change the window; null, empty or
                    // any other value leaves it unchanged.
                    if (screenIsFull == null || screenIsFull.isEmpty()) {
                        return;
                    }
                    switch (screenIsFull) {
                        case "0":
                            // 非全屏下非沉浸式，取消全屏
                            setFullScreen(false);
                            break;
                        case "1": {
                            // 全屏，等同于沉浸式
                            setFullScreen(true);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case Constant.Event.WHAT_REQUEST_PERMISSION: {
                    // The message is expected to be an Object array of {type, launchType} holding
                    // Integers. Only launchType 1 is handled; type 1 asks for audio and type 2 for
                    // camera. For example, {2, 1} on API 23 or later requests the camera and
                    // passes the user's answer to SmttWebViewWrapper.
                    Object[] objects = (Object[]) eventMessage.getMessage();
                    int type = (int) objects[0];
                    int launchType = (int) objects[1];
                    if (launchType == 1) {
                        if (type == 1) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionUtil.requestPermission(this, PermissionUtil.Permissions.AudioPermissions, new PermissionUtil.PermissionGrantedCallback() {
                                    @Override
                                    public void callback(boolean granted) {
                                        SmttWebViewWrapper.getInstance().permissionResponse(granted);
                                    }
                                });
                            } else {
                                // Before API 23 permissions are granted at install time, so
                                // success is reported without asking.
                                SmttWebViewWrapper.getInstance().permissionResponse(true);
                            }
                        } else if (type == 2) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PermissionUtil.requestPermission(this, PermissionUtil.Permissions.CameraPermissions, new PermissionUtil.PermissionGrantedCallback() {
                                    @Override
                                    public void callback(boolean granted) {
                                        SmttWebViewWrapper.getInstance().permissionResponse(granted);
                                    }
                                });
                            } else {
                                SmttWebViewWrapper.getInstance().permissionResponse(true);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    /**
     * Once set, setLoadingLayoutState(true) and setRefreshLayoutState(true) become no-ops; hiding
     * either layout still works.
     */
    private boolean firstLoaded = false;
    /**
     * Added to R.id.user_guide only when Global.shouldShowUserGuide() is true. Its isAdded() state
     * decides elsewhere between showing the X5 dialog and switching directly.
     */
    UserGuideFragment userGuideFragment = new UserGuideFragment();
    /**
     * The last full-screen choice, applied again in onResume and whenever the system bars come
     * back.
     */
    private boolean keepFullScreen = false;
    /**
     * Keeps the X5 switch dialog to one showing per activity instance.
     */
    private boolean refreshDialogShowed = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Records a startup timing tag; the matching end call is near the bottom of onCreate.
        TimeMonitorManager.getInstance().getTimeMonitor("application_start_time").recordingTimeTag("MainActivity_onCreate");
        Global.setMainActivityCalled();
        super.onCreate(savedInstanceState);
        WGLog.i("onCreate ing ");

        // With the orientation fixed to portrait here, onConfigurationChanged only logs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; //android P 刘海屏、水滴屏全屏显示
            getWindow().setAttributes(lp);
        }

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The helpers are created before EventBus registration, because sticky events already
        // posted are delivered during registration and their handlers use mainJsHelper.
        mainJsHelper = new MainJsHelper(this, this, this);

        shareHelper = new ShareHelper(this);
        loginHelper = new LoginHelper();

        // On recreation the FragmentManager restores fragments that were added before, so adding
        // the guide again would create a second copy.
        if (savedInstanceState == null) {
            /**
             * 处理崩溃的页面被系统回收的情况下，
             * MainActvity触发重走生命周期
             * */
            showUserGuideLayoutIfNeed();

        }

        WGLog.i("X5Core", "onCreate attach");
        // Attaching and launching the web view comes before the layout setup below, because that
        // setup reads webViewClient's loading and error state.
        WebViewUtil.getInstance().attachActivity(this);
        WebViewUtil.getInstance().launchWebView(this);


        loading_layout = findViewById(R.id.layout_loading);
        img_loading = findViewById(R.id.img_loading);
        // loading_layout and img_loading must be found first; otherwise setLoadingLayoutState
        // returns without doing anything.
        setLoadingLayoutState(webViewClient.isLoading());
        refresh_layout = findViewById(R.id.layout_refresh);
        setRefreshLayoutState(webViewClient.isError());

        btn_refresh = findViewById(R.id.btn_refresh_center);
        btn_refresh.setOnClickListener(this);
        // From this call on, the @Subscribe handlers receive messages, including sticky ones
        // posted earlier.
        EventBusUtils.register(this);
        // If X5 is the initial or the current class, JavaScript is asked for its X5 code straight
        // away instead of waiting for an event.
        if (WebViewUtil.getInstance().initClass == WebViewUtil.WebViewClass.X5 || WebViewUtil.getInstance().currentClass == WebViewUtil.WebViewClass.X5) {
            mainJsHelper.X5CoreRequest();
        }
        NetworkStateObserver.getInstance().addNetStateCallback(netStateCallback);
        // Both steps are undone in the same order in onDestroy.
        NetworkStateObserver.getInstance().registerReceiver(this);

        TimeMonitorManager.getInstance().getTimeMonitor("application_start_time").end("MainActivity_onCreate_Over", true);
        // Starts out of full screen; this also resets keepFullScreen to false.
        setFullScreen(false);
        // 系统栏重新显示时恢复全屏设置
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When LAYOUT_FULLSCREEN is missing, for example after the bars reappear or after
                // exit through SYSTEM_UI_FLAG_VISIBLE, the saved choice and the keyboard state are
                // applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == 0) {
                    setFullScreen(keepFullScreen, isKeyboardOpen);
                }
            }
        });
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
               isKeyboardOpen = isOpen;
            }
        });
    }

    /**
     * Runs the static X5 install on a new lowest-priority thread. The state is set to installing
     * before the slow preinstall call and to installed once it returns. The elapsed time, for
     * example 4200 ms, is reported as "4200".
     */
    private void staticLoadX5() {
        new Thread(() -> {
            // One thread at a time checks and installs, so two close calls install once.
            synchronized (MainActivity.class) {
                if (WebViewUtil.getInstance().getX5State() != WebViewUtil.X5CoreState.installed &&
                        WebViewUtil.getInstance().getX5State() != WebViewUtil.X5CoreState.installing &&
                        WebViewUtil.getInstance().getX5State() != WebViewUtil.X5CoreState.running) {
                    WebViewUtil.getInstance().setX5State(WebViewUtil.X5CoreState.installing);
                    WGLog.d("X5Core", "context " + getApplicationInfo().nativeLibraryDir);
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                    BeaconUtil.report("x5_static_init");
                    BeaconUtil.needInstall = true;
                    BeaconUtil.staticInitTime = System.currentTimeMillis();
                    WGLog.i("X5Core", "preinstallStaticTbs start");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("use_speedy_classloader", true);
                    map.put("use_dexloader_service", true);
                    map.put("SET_SENDREQUEST_AND_UPLOAD", "true");
                    QbSdk.initTbsSettings(map);
                    // Inside the lambda, this is the activity, so the activity is the context
                    // passed to the install.
                    QbSdk.preinstallStaticTbs(this);
                    WebViewUtil.getInstance().setX5State(WebViewUtil.X5CoreState.installed);
                    long cost = System.currentTimeMillis() - BeaconUtil.staticInitTime;
                    BeaconUtil.report("x5_static_init_time", "time", cost + "");
                    WGLog.i("X5Core", "staticLoadX5 time : " + cost);
                }
            }

            // This runs even when the install was skipped because X5 was already installing,
            // installed or running, so every call can still post the sticky load message.
            if (!Global.shouldShowUserGuide()) {
                // 引导页显示 后，屏蔽 preinstall 后消息
                EventBusUtils.postSticky(new X5EventMessage(1));//需要主线程消息load X5
            }
            WGLog.d("X5Core", "context " + getApplicationInfo().nativeLibraryDir);
        }).start();

    }

    /**
     * Hides the refresh button and shows the spinner; after firstLoaded the spinner part is
     * skipped.
     */
    private void hideRefreshAndLoading() {
        setRefreshLayoutState(false);
        setLoadingLayoutState(true);
    }

    /**
     * After the first load, requests to show are dropped while requests to hide still go through.
     * The view is looked up if it has not been cached yet.
     */
    private void setRefreshLayoutState(boolean isVisible) {
        if (firstLoaded && isVisible){
            return;
        }
        WGLog.i("setRefreshLayoutState : " + isVisible);
        if (refresh_layout == null) {
            refresh_layout = findViewById(R.id.layout_refresh);
        }
        refresh_layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 根据加载状态，修改页面加载的进度界面显示状态
     */
    private void setLoadingLayoutState(boolean isLoading) {
        // The first load ends the use of this layout for showing; only hiding is allowed after
        // that.
        if (firstLoaded && isLoading ){
            return;
        }
        if (loading_layout == null || img_loading == null) {
            return;
        }
        WGLog.i("setLoadingLayoutState : " + isLoading);

        loading_layout.setVisibility(isLoading ? View.VISIBLE : View.GONE);

        // 顺时针旋转的动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);

        // The animation is cleared and started again, so each call that shows the layout restarts
        // the spin. Hiding sets the view to GONE without stopping it.
        if (null != rotateAnimation && isLoading) {
            img_loading.clearAnimation();
            img_loading.startAnimation(rotateAnimation);
        }

    }



    /**
     * Clears any views left in the container, then adds the fragment with the tag "userGuide" and
     * a back-stack entry named after UserGuideFragment.
     */
    private void showUserGuideLayoutIfNeed(){
        if (!userGuideFragment.isAdded()) {
            FrameLayout frameLayout = findViewById(R.id.user_guide);
            frameLayout.removeAllViews();
            
            if (Global.shouldShowUserGuide()){
                getSupportFragmentManager().beginTransaction().add(R.id.user_guide, userGuideFragment,"userGuide").addToBackStack(UserGuideFragment.class.getSimpleName()).commit();
            }


        }
    }

    /**
     * Does nothing while a load is running or before webViewClient exists. The work is posted to
     * btn_refresh so it runs on the UI thread, and it reloads the current page instead of the
     * stored url.
     */
    private void reloadUrl() {
        if (webViewClient != null) {
            if (!webViewClient.isLoading()) {
                btn_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        WGLog.i("enter");
                        hideRefreshAndLoading();
                        webViewEx.reload();
                    }
                });
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        setIntent(intent);
        String url = intent.getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            // The redirect runs after 1500 ms. The Global redirect URL is cleared here because
            // onResume, which follows onNewIntent, would otherwise redirect a second time.
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    mainJsHelper.redirect(url);
                }
            }, 1500);
            Global.setRedirectUrl(null);
        }

        String result = intent.getStringExtra("result");
        // A "result" extra is loaded directly into the web view, and any exception is only logged.
        if (!TextUtils.isEmpty(result)) {
            try {
                WGLog.i("QQResponse","get result "+result);
                webViewEx.loadUrl(result);
            } catch (Exception e) {
                WGLog.e("system webView try to get new intent");
            }
        }
    }


    @Override
    public void initWebViewEx(WebViewEx webView) {
        init(webView);
    }

    @Override
    public FrameLayout getWebViewContainer(int webViewId) {
        // Looks the id up in this activity's layout; findViewById returns null if the id is not
        // there.
        return this.findViewById(webViewId);
    }

    @Override
    public void loadUrl(String url) {
        this.url = url;
        if (webViewEx != null) {
            if (url != null) {
                webViewEx.loadUrl(url);
            }
        }
    }

    @Override
    public void showToast(final String toast) {
        // Toasts appear only in non-release builds. Posting to the UI thread lets callers use this
        // from any thread.
        if (!Global.isReleaseBuildType()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Global.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checks for an upgrade on every resume, then shows the web views hidden in onPause and
        // tells JavaScript the page is visible.
        CGUpgradeManager.getInstance(this).checkUpgrade(false);
        WebViewUtil.getInstance().changeVisibility(this, View.VISIBLE);
        mainJsHelper.visibilityChanged(true);
        if (!loginHelper.hasProxyCode()) {
            mainJsHelper.onBackPressResponse();
        }
        // Share results are collected only when PermissionUtil.onResume() returns false.
        if (!PermissionUtil.onResume()) {
            shareHelper.onShareResult();
        }
        WGLog.i("enter");
        // The system may bring the bars back while paused, so the saved choice is applied again;
        // the keyboard is taken as closed here.
        setFullScreen(keepFullScreen);
        // A pending redirect is sent to JavaScript after 1500 ms, and the stored value is cleared
        // right away so it is handled only once.
        final String url = Global.getRedirectUrl();
        if (url != null && !TextUtils.isEmpty(url)) {
            WGLog.i("enter url :" + url);
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    mainJsHelper.redirect(url);
                }
            }, 1500);
            Global.setRedirectUrl(null);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_refresh_center:
                reloadUrl();
                break;
            case R.id.loadPlugin:
                CloudGameSdk.getInstance().loadPlugin(new CloudGameSdk.PluginLoadListener() {
                    @Override
                    public void onPluginLoaded(int ret, String pluginName) {

                    }

                    @Override
                    public void onLoadProgress(long load, long all) {

                    }
                });

                break;
            case R.id.enterLogin:
                fromJs("cg://cloudgame:8888/cgDetail?eventType=enterLogin");
                break;
            case R.id.exitLogin:
                fromJs("cg://cloudgame:8888/cgDetail?eventType=exitLogin");
                break;
            case R.id.getNetworkType:
                fromJs("cg://cloudgame:8888/cgDetail?eventType=getNetworkType");
                break;
            case R.id.unlockScreen:
                fromJs("cg://cloudgame:8888/cgDetail?eventType=unlockScreen");
                break;
            case R.id.lockScreen:
                // Math.random() is in [0, 1), so adding 0.5 gives [0.5, 1.5) and the cast gives 0
                // or 1 with roughly equal odds. For example, 0.3 becomes 0.8, then 0 (portrait),
                // and 0.7 becomes 1.2, then 1 (landscape).
                int t = (int) (Math.random() + 0.5);
                String screen = "portrait";
                if (t == 0) {
                    screen = "portrait";
                } else {
                    screen = "landscape";
                }
                fromJs("cg://cloudgame:8888/cgDetail?eventType=lockScreen&orientation=" + screen);
                break;
            case R.id.loginExpired:
                AuthManager.getInstance().expired();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the web views are hidden and JavaScript is told the page is no longer
        // visible.
        WebViewUtil.getInstance().changeVisibility(this, View.GONE);
        mainJsHelper.visibilityChanged(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        WGLog.i("X5Core", "activity destroy");
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mWebViewContainer != null) {
            mWebViewContainer.removeAllViews();
        }
        if (mainJsHelper != null) {
            mainJsHelper.onDestroy();
        }

        Global.setRedirectUrl(null);
        SmttWebViewWrapper.getInstance().clear();

        // Sticky events are replayed to every new subscriber at registration. Removing them stops
        // a later MainActivity from handling this one's old messages.
        EventBusUtils.removeAllStickyEvents();
        EventBusUtils.unregister(this);
        // Unregistering stops network callbacks from reaching the destroyed activity.
        NetworkStateObserver.getInstance().removerNetStateCallback(netStateCallback);
        NetworkStateObserver.getInstance().unregisterReceiver(this);
        loginHelper = null;
        // shareHelper gets its own onDestroy call before the reference is dropped.
        shareHelper.onDestroy();
        shareHelper = null;
        // Both kinds of web view are destroyed, because either may still exist depending on how
        // far the X5 switch got.
        WebViewUtil.getInstance().destroyWebView(WebViewUtil.WebViewClass.X5, this);
        WebViewUtil.getInstance().destroyWebView(WebViewUtil.WebViewClass.SYSTEM, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The JavaScript helper always gets the result; the share helper gets it only when data is
        // not null.
        if (mainJsHelper != null) {
            mainJsHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (data != null && shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WGLog.i("onConfigurationChanged: " + newConfig.orientation);
    }


    /**
     * super.onBackPressed() is not called, so back never closes the activity here; the JavaScript
     * helper decides what happens.
     */
    @Override
    public void onBackPressed() {
        if (mainJsHelper != null) {
            mainJsHelper.onBackPressResponse();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to PermissionUtil, the same helper that made the audio and camera requests
        // above.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void shareResult(int result, int errCode, String msg) {
        if (!Global.isReleaseBuildType()) {
            // errCode and msg are joined without a separator, so code 0 with message "ok" shows
            // "0ok".
            Toast.makeText(Global.getApplicationContext(), errCode + msg, Toast.LENGTH_SHORT).show();
        }
        mainJsHelper.shareResponse(result, errCode, msg);
    }

    @Override
    public void onProxyCode(String code) {
        // LoginHelper delivers the code here because getProxyCode passes this activity as the
        // callback.
        mainJsHelper.getProxyCodeResponse(code);
    }

    private void setFullScreen(boolean fullScreen) {
        // Assumes the keyboard is closed, so the navigation bar is hidden as well in immersive
        // mode.
        setFullScreen(fullScreen, false);
    }
    private void setFullScreen(boolean fullScreen, boolean isKeyBoardOpen) {
        WGLog.i("setFullScreen", "" + fullScreen);
        // The choice is saved before it is applied, so the system-UI listener and onResume apply
        // the same mode again.
        keepFullScreen = fullScreen;
        if (fullScreen) {
            WGLog.i("systemUiOptions " + getWindow().getDecorView().getSystemUiVisibility());
            int uiOptions;
            // In multi-window mode only LAYOUT_STABLE is set and the bars stay visible. From
            // KitKat on, sticky immersive mode is used. Older versions fall back to low profile
            // with the status bar hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()){
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 不触发layout事件
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                // 键盘弹出时保留导航栏
                if (isKeyBoardOpen) {
                    // Clearing HIDE_NAVIGATION keeps the navigation bar on screen while the
                    // keyboard is open.
                    uiOptions = uiOptions & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                }
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this also clears every flag set by the full-screen
            // branch.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void switchX5(){
        WGLog.i("X5Core", "switch X5");
        // Both layouts are hidden so they do not cover the page while X5 preloads. The later
        // page-finished message then takes the preloading branch, which shows X5 and destroys the
        // system view.
        setLoadingLayoutState(false);
        setRefreshLayoutState(false);
        WebViewUtil.getInstance().preload(WebViewUtil.WebViewClass.X5, this);
    }
    @Override
    public void share(String[] data) {
        // data must hold at least five entries: channel, title, URL, image and description. For
        // example, {"1", "t", "u", "i", "d"} shares through channel 1.
        String shareChannel = data[0], shareTitle = data[1], shareUrl = data[2], shareImage = data[3], shareDesc = data[4];
        if (TextUtils.isEmpty(shareChannel)) { // 分享渠道为空时分享失败
            WGLog.e("share channel is empty");
            return;
        }

        // The channel must be numeric text, because Integer.parseInt throws NumberFormatException
        // for anything else.
        shareHelper.share(Integer.parseInt(shareChannel), shareTitle, shareUrl, shareImage, shareDesc,this);
    }

    @Override
    public void loginProxy(String code) {
        loginHelper.loginProxy(this, code);
    }

    @Override
    public void getProxyCode(String webview) {
        // Passing this activity as the callback sends the code to onProxyCode, which forwards it
        // to JavaScript.
        loginHelper.getProxyCode(this, webview, this);
    }

    @Override
    public void sendUserInfo() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
