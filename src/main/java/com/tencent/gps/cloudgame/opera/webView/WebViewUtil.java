/*
 * Keeps one shared choice between the platform WebView and the X5 (com.tencent.smtt) WebView. It
 * creates each kind at most once until it is destroyed, places the chosen view in an activity's
 * container and loads a start URL. It can also warm the X5 view with the system view's page before
 * switching to X5 and discarding the system view. Callers set or init a kind first, then attach or
 * launch it against a WebViewActivity, and destroy the one they leave. X5 core state and download
 * progress are tracked here, and each change posts a sticky event-bus message. It also sorts link
 * URLs into app launches and APK downloads.
 */
package com.tencent.gps.cloudgame.opera.webView;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Constant;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.R;
import com.tencent.gps.cloudgame.opera.broadcast.EventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.SplashEventMessage;
import com.tencent.gps.cloudgame.opera.broadcast.X5EventMessage;
import com.tencent.gps.cloudgame.opera.utils.BeaconUtil;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewWrapper;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewActivity;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewClient;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewEx;
import com.tencent.gps.cloudgame.opera.webView.system.SystemWebViewWrapper;
import com.tencent.smtt.sdk.QbSdk;

public class WebViewUtil {

    /**
     * Built lazily by getInstance; every caller shares this one instance and its mutable fields.
     */
    private static WebViewUtil sInstance;
    /**
     * Kind used by the no-argument initWebView, attachActivity and launchWebView; attachActivity
     * may raise it to X5, and launchWebView sets it to the kind that was launched.
     */
    public WebViewClass initClass = WebViewClass.SYSTEM;
    /**
     * Kind now shown; initX5 refuses to run when this is X5, and changeVisibility does nothing
     * when it is SYSTEM.
     */
    public WebViewClass currentClass = WebViewClass.SYSTEM;
    /**
     * Index 0 is SYSTEM and index 1 is X5; set by initWebView and cleared by destroyWebView, so
     * each wrapper is initialized again only after it has been destroyed.
     */
    public boolean exist[] = {false, false};
    /**
     * True only while preload is loading a different URL into the X5 view; launchWebView and
     * destroying X5 clear it.
     */
    public boolean preloading = false;

    @SuppressWarnings("unused")
    public static WebViewUtil getInstance() {
        // Checked again inside the lock so two threads racing past the first check still create a
        // single instance.
        if (sInstance == null) {
            synchronized (WebViewUtil.class) {
                if (sInstance == null) {
                    sInstance = new WebViewUtil();
                }
            }
        }

        return sInstance;
    }

    /**
     * Also posts a sticky SplashEventMessage(1), so splash listeners that register later still see
     * that a kind was chosen.
     */
    public void setInitClass(WebViewClass setClass) {
        initClass = setClass;
        currentClass = setClass;
        EventBusUtils.postSticky(new SplashEventMessage(1));
    }

    /**
     * Any value other than SYSTEM reads the X5 flag.
     */
    public boolean isExist(WebViewClass webViewClass) {
        return (webViewClass == WebViewClass.SYSTEM) ? exist[0] : exist[1];
    }

    public void initWebView(Context context) {
        initWebView(initClass, context);
    }

    /**
     * Does nothing if the requested kind's exist flag is already set. For X5 it also checks
     * whether the X5 core really loaded before the view is used.
     */
    public void initWebView(WebViewClass webViewClass, Context context) {
        WGLog.i("WebViewUtil", "initWebView " + webViewClass);

        if (webViewClass == WebViewClass.SYSTEM) {
            if (!exist[0]) {
                WGLog.i("X5Core", "initWebView : " + webViewClass);
                exist[0] = true;
                SystemWebViewWrapper.getInstance().init(context);
            }
        } else if (webViewClass == WebViewClass.X5) {
            if (!exist[1]) {
                WGLog.i("X5Core", "initWebView : " + webViewClass);
                exist[1] = true;
                SmttWebViewWrapper.getInstance().init(context);

                // Fetching the view right after init lets the code test for the X5 extension; a
                // null extension is handled as a failed X5 start.
                com.tencent.smtt.sdk.WebView webView = SmttWebViewWrapper.getInstance().getWebViewEx(context).getWebView();
                com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension ex5 = webView.getX5WebViewExtension();
                if (ex5 == null) {
                    WGLog.e("X5Core", "initX5WebView failed");
                    // On failure, clears QbSdk data, moves the state to error (which posts an
                    // event), shows a long toast and reports the error when beacon reporting is
                    // enabled.
                    QbSdk.clear(Global.getApplicationContext());
                    setX5State(X5CoreState.error);
                    Toast.makeText(Global.getApplicationContext(), context.getString(R.string.x5_dialog_failed_content), Toast.LENGTH_LONG).show();
                    if (BeaconUtil.needInstall) {
                        // isFirstLaunch writes its flag as it reads it, so only the first report
                        // ever made sends "true".
                        BeaconUtil.report("x5_static_error", "isFirstLaunch", String.valueOf(isFirstLaunch()));
                    }
                } else {
                    if (BeaconUtil.needInstall) {
                        BeaconUtil.report("x5_static_succeed");
                    }
                    // Scrollbars can only be turned off through the X5 extension, which is why
                    // this runs only in the success branch.
                    ex5.setVerticalScrollBarEnabled(false);
                    ex5.setHorizontalScrollBarEnabled(false);
                }
            }
        }
    }

    /**
     * Reads a stored flag that defaults to true and stores false the first time it comes back
     * true. Every later call returns false. Any exception is swallowed and also gives false.
     */
    private boolean isFirstLaunch() {
        boolean isFirstLauncn = false;
        try {
            SharedPreferences sharedPreferences =
                    Global.getApplicationContext().getSharedPreferences("CloudGameConstInfo", Context.MODE_PRIVATE);
            isFirstLauncn = sharedPreferences.getBoolean("isFirstLaunchApp", true);
            if (isFirstLauncn) {
                sharedPreferences.edit().putBoolean("isFirstLaunchApp", false).commit();
            }
        }catch (Exception e) {
            //异常无需处理
        }
        return isFirstLauncn;
    }

    /**
     * Switches to X5 only when the core is in the installed state and no user guide is due.
     * Otherwise it keeps the current initClass, which may already be X5.
     */
    public void attachActivity(WebViewActivity webViewActivity) {
        WGLog.i("X5Core", "attachActivity, current state = " + X5State);
        if (X5State == X5CoreState.installed && !Global.shouldShowUserGuide()) {
            initClass = WebViewClass.X5;
        }
        attachActivity(initClass, webViewActivity, View.VISIBLE);
    }

    /**
     * Any kind other than SYSTEM is attached as X5. A null URL is passed so the init methods
     * choose the default page, and attaching X5 moves the core state to running.
     */
    public void attachActivity(WebViewClass webViewClass, WebViewActivity webViewActivity, int visibility) {
        WGLog.i("WebViewUtil", "attachActivity " + webViewClass);

        if (webViewClass == WebViewClass.SYSTEM) {
            initSystemWebView(null, webViewActivity, visibility);
        } else {
            initSmttWebView(null, webViewActivity, visibility);
            getInstance().setX5State(X5CoreState.running);
        }
    }

    /**
     * Guards against starting X5 while it is already the current kind. A kind that has already
     * been initialized is skipped by initWebView's exist flag anyway.
     */
    public void initX5(Context context) {
        if (currentClass != WebViewClass.X5) {
            getInstance().initWebView(WebViewClass.X5, context);
        } else {
            WGLog.e("X5Core", "try to initialize X5 again");
        }
    }

    public void launchWebView(WebViewActivity webViewActivity) {
        launchWebView(initClass, webViewActivity);
    }

    /**
     * Only the X5 case does anything; a SYSTEM argument is ignored. Example: system view on page A
     * and X5 also on A, so X5 is launched and the system view destroyed at once. If X5 is on page
     * B, A is loaded into X5, preloading is set, and the switch is left for a later call.
     */
    public void preload(WebViewClass webViewClass, WebViewActivity webViewActivity) {

        String url = null;

        try {
            // Takes the page from the system view; if reaching it throws, falls back to the URL
            // the X5 wrapper holds.
            url = SystemWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).getWebView().getUrl();
        } catch (Exception exception) {
            url = SmttWebViewWrapper.getInstance().getUrl();
        }

        if (webViewClass == WebViewClass.X5) {

            if (url != null && !url.isEmpty()) {

                String smttUrl = SmttWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).getWebView().getUrl();
                if (url.equals(smttUrl)) {
                    WGLog.i("X5Core", "smttWebView url = " + url);
                    launchWebView(WebViewClass.X5, webViewActivity);
                    destroyWebView(WebViewClass.SYSTEM, webViewActivity);
                } else {
                    // The switch to X5 waits for a later launchWebView, which clears this flag.
                    preloading = true;
                    WGLog.i("X5Core", "preload url = " + url
                            + " current url = " + SmttWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).getWebView().getUrl());
                    SmttWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).loadUrl(url);
                }
            } else {
                String smttWebViewUrl = SmttWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).getWebView().getUrl();
                WGLog.e("X5Core", "systemWebView url = null");
                WGLog.i("X5Core", "smttWebView url = " + smttWebViewUrl);

                // With no system page to copy, X5 is given its wrapper's own URL only if it has
                // nothing loaded, so an existing X5 page is kept.
                if (smttWebViewUrl == null || smttWebViewUrl.isEmpty()) {
                    WGLog.e("X5Core", "smttWebView url = null");
                    SmttWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).loadUrl(SmttWebViewWrapper.getInstance().getUrl());
                }

                launchWebView(WebViewClass.X5, webViewActivity);
                destroyWebView(WebViewClass.SYSTEM, webViewActivity);
            }
        }
    }

    /**
     * Gives the chosen wrapper's view, the user info and the client to the activity and shows the
     * container. It does not add the view to the container; attachActivity's init step does that.
     * It ends by recording the launched kind in both currentClass and initClass.
     */
    public void launchWebView(WebViewClass webViewClass, WebViewActivity webViewActivity) {
        WGLog.i("WebViewUtil", "launchActivity " + webViewClass);
        preloading = false;
        WebViewEx webViewEx;
        WebViewClient webViewClient;
        FrameLayout webViewContainer;

        if (webViewClass == WebViewClass.SYSTEM) {
            webViewEx = SystemWebViewWrapper.getInstance().getWebViewEx(webViewActivity.getContext());
            // The system overload is empty, so only X5 views get the lite-window setting.
            unableLiteWndFunc((WebView) webViewEx.getWebView());
            SystemWebViewWrapper.getInstance().setHasRegisterEvent(true);
            webViewClient = SystemWebViewWrapper.getInstance().getWebViewClient();
            webViewContainer = webViewActivity.getWebViewContainer(R.id.system_webview_container);
            WGLog.i("X5Core", "current WebView is system");
        } else {
            webViewEx = SmttWebViewWrapper.getInstance().getWebViewEx(webViewActivity.getContext());
            unableLiteWndFunc((com.tencent.smtt.sdk.WebView) webViewEx.getWebView());
            SmttWebViewWrapper.getInstance().setHasRegisterEvent(true);
            webViewClient = SmttWebViewWrapper.getInstance().getWebViewClient();
            webViewContainer = webViewActivity.getWebViewContainer(R.id.smtt_webview_container);
            WGLog.i("X5Core", "current WebView is smtt, X5Core : " + SmttWebViewWrapper.getInstance().getWebViewEx(Global.getApplicationContext()).getWebView().getX5WebViewExtension());
        }
        webViewActivity.initWebViewEx(webViewEx);
        webViewActivity.sendUserInfo();
        webViewActivity.setWebViewClient(webViewClient);
        webViewContainer.setVisibility(View.VISIBLE);

        // initClass follows currentClass so later calls without a kind reuse whatever was
        // launched.
        currentClass = webViewClass;
        initClass = currentClass;
    }

    /**
     * Empties the container before destroying the wrapper's view, then clears the exist flag so
     * initWebView can build that kind again.
     */
    public void destroyWebView(WebViewClass webViewClass, WebViewActivity webViewActivity) {
        if (webViewClass == WebViewClass.SYSTEM) {
            FrameLayout webViewContainer = webViewActivity.getWebViewContainer(R.id.system_webview_container);
            webViewContainer.removeAllViews();
            SystemWebViewWrapper.destroyWebView();
            exist[0] = false;
        } else {
            preloading = false;
            FrameLayout webViewContainer = webViewActivity.getWebViewContainer(R.id.smtt_webview_container);
            webViewContainer.removeAllViews();
            SmttWebViewWrapper.destroyWebView();
            exist[1] = false;
        }
    }

    private void unableLiteWndFunc(WebView webView){}

    /**
     * Sends supportLiteWnd=false through the extension's "setVideoParams" misc method; it is
     * skipped when there is no view or no X5 extension.
     */
    private void unableLiteWndFunc(com.tencent.smtt.sdk.WebView webView) {
        boolean supportLiteWnd = false;
        if (webView != null && webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("supportLiteWnd", supportLiteWnd);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
    }

    /**
     * An empty URL falls back to the main host; unlike the system path, the saved redirect URL is
     * not used. The page loads only when the client is neither loading nor has finished a first
     * load, so re-attaching an already loaded view does not reload it.
     */
    private void initSmttWebView(String url, WebViewActivity webViewActivity, int visibility) {
        WGLog.i("WebViewUtil", "initSmttWebView " + url);
        if (url == null || TextUtils.isEmpty(url)) {
            url = Constant.Host.getMain();
            WGLog.i("initWebView url:" + url);
        }

        FrameLayout webViewContainer = webViewActivity.getWebViewContainer(R.id.smtt_webview_container);
        // Rebinding to the activity's context comes before fetching the view, so the view is tied
        // to this activity.
        SmttWebViewWrapper.getInstance().bindNewContext(webViewActivity.getContext());
        com.tencent.smtt.sdk.WebView webView = SmttWebViewWrapper.getInstance().getWebViewEx(webViewActivity.getContext()).getWebView();

        if (webView != null) {
            // Removing all views first keeps the wrapper's view as the container's only child.
            webViewContainer.removeAllViews();
            webViewContainer.addView(webView);
        }

        webViewContainer.setVisibility(visibility);

        // Remote content debugging is turned on only for debug and test builds on KitKat or later.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && (Global.isDebugBuildType() || Global.isTestBuildType())) {
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
        }

        if (!SmttWebViewWrapper.getInstance().getWebViewClient().isLoading()
                && !SmttWebViewWrapper.getInstance().getWebViewClient().isFirstLoadSuccess()) {
            webViewActivity.loadUrl(url);
        }
    }

    private void initSystemWebView(String url, WebViewActivity webViewActivity, int visibility) {
        WGLog.i("WebViewUtil", "initSystemWebView " + url);
        if (url == null || TextUtils.isEmpty(url)) {
            // A saved redirect URL, when present, replaces the main host as the start page.
            String redirectUrl = Global.getRedirectUrl();
            if (TextUtils.isEmpty(redirectUrl)) {
                url = Constant.Host.getMain();
            } else {
                url = Constant.Host.getRedirect(redirectUrl);
            }
            WGLog.i("initWebView url:" + url);
        }

        FrameLayout webViewContainer = webViewActivity.getWebViewContainer(R.id.system_webview_container);
        SystemWebViewWrapper.getInstance().bindNewContext(webViewActivity.getContext());
        WebView webView = SystemWebViewWrapper.getInstance().getWebViewEx(webViewActivity.getContext()).getWebView();

        // Falls back to initWebView when the wrapper has no view. That call only initializes when
        // exist[0] is false, and the view is fetched again afterwards.
        if (webView == null) {
            WGLog.e("WebViewUtil", "systemWebView = null");
            initWebView(WebViewClass.SYSTEM, webViewActivity.getContext());
            webView = SystemWebViewWrapper.getInstance().getWebViewEx(webViewActivity.getContext()).getWebView();
        }

        webViewContainer.removeAllViews();
        webViewContainer.addView(webView);
        webViewContainer.setVisibility(visibility);

        if (!SystemWebViewWrapper.getInstance().getWebViewClient().isLoading()
                && !SystemWebViewWrapper.getInstance().getWebViewClient().isFirstLoadSuccess()) {
            webViewActivity.loadUrl(url);
        }
    }

    /**
     * Starts as nonexistent; attachActivity reads it to decide whether to switch to X5.
     */
    private X5CoreState X5State = X5CoreState.nonexistent;

    /**
     * Posts only on a real change, with the same X5EventMessage(2) that progress updates use, so
     * listeners re-read both the state and the progress.
     */
    public void setX5State(X5CoreState state) {
        if (X5State != state) {
            WGLog.i("X5Core", "state change " + state);
            X5State = state;
            EventBusUtils.postSticky(new X5EventMessage(2));
        }
    }

    public X5CoreState getX5State() {
        return X5State;
    }

    /**
     * Checks for the X5 extension on the wrapper's view, fetched for the given context.
     */
    public boolean isX5CoreExist(Context context) {
        return SmttWebViewWrapper.getInstance().getWebViewEx(context).getWebView().getX5WebViewExtension() != null;
    }

    public enum WebViewClass {
        SYSTEM,
        X5,
    }

    /**
     * getState exposes each state's fixed number, 0 for nonexistent up to 5 for error.
     */
    public enum X5CoreState {
        nonexistent(0),     // x5 env not exist
        downloading(1),     // sdk download manager downloading x5 env
        installing(2),      // installing downloaded x5 env
        installed(3),       // x5 env installed
        running(4),         // x5 env running
        error(5);           // x5 installed but error

        private int state;

        X5CoreState(int state) {
            this.state = state;
        }

        public int getState() {
            return this.state;
        }
    }

    /**
     * Last X5 download progress value; it starts at 0.
     */
    private int progress = 0;

    public void setProgress(int newProgress) {
        setProgress(newProgress, true);
    }

    /**
     * Setting the same value again changes nothing; needPost false stores a new value without
     * notifying listeners.
     */
    public void setProgress(int newProgress, boolean needPost) {
        if (newProgress != progress) {
            progress = newProgress;
            if (needPost) {
                EventBusUtils.postSticky(new X5EventMessage(2));
            }
        }
    }

    @SuppressWarnings("unused")
    public int getX5Progress() {
        return progress;
    }

    public boolean openApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(scheme)) {
                    EventBusUtils.postSticky(new EventMessage(Constant.Event.WHAT_OPEN_APP, url));
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean downloadApp(String url) {
        if (!(url.endsWith(".apk") || url.contains(".apk?"))) {
            return false;
        }
        EventBusUtils.postSticky(new EventMessage(Constant.Event.WHAT_OPEN_BROWSER, url));
        return true;
    }

    /**
     * Only X5 views are told about window visibility changes; the call is a no-op while the system
     * view is current.
     */
    public void changeVisibility(Context context, int visibility){

        if(currentClass == WebViewClass.SYSTEM) return;
        SmttWebViewWrapper.getInstance().getWebViewEx(context).getWebView().dispatchWindowVisibilityChanged(visibility);
    }
}
