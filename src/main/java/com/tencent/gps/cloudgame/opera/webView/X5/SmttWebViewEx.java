/*
 * Wraps an X5 WebView so the rest of the app can drive it through the WebViewEx interface. On
 * construction it installs its own chrome client, X5 chrome extension and view client, each
 * forwarding to an optional caller-supplied delegate, then applies fixed settings and a user agent
 * tagged with app version and network type. It also runs its own JavaScript bridge: objects
 * registered with addJSInterface are described in a generated script that defines window objects
 * whose methods call prompt() with a JSON payload. onJsPrompt intercepts these prompts, and the
 * matching @JavascriptInterface method is called by reflection, with its result sent back as the
 * prompt's return value. The script is cached in mJsStringCache, rebuilt after the interface map
 * changes, and re-injected on most page lifecycle callbacks.
 */
package com.tencent.gps.cloudgame.opera.webView.X5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.thread.ThreadPool;
import com.tencent.gps.cloudgame.opera.utils.FileUtil;
import com.tencent.gps.cloudgame.opera.utils.NetworkUtil;
import com.tencent.gps.cloudgame.opera.utils.PackageUtil;
import com.tencent.gps.cloudgame.opera.utils.PermissionUtil;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewEx;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmttWebViewEx implements WebViewEx {
    private static final boolean DEBUG = false;
    private static final String SCHEM_WX = "weixin";
    /**
     * Keys of the JSON payload that the generated JS sends and handleJsInterface reads back; both
     * sides must use the same names.
     */
    private static final String KEY_ARG_ARRAY = "args";
    private static final String KEY_FUNCTION_NAME = "func";
    private static final String KEY_INTERFACE_NAME = "obj";
    private static final String VAR_ARG_PREFIX = "arg";
    /**
     * Prefix that marks a prompt message as a bridge call; prompts without it fall through to the
     * default handling.
     */
    private static final String MSG_PROMPT_HEADER = "MyApp:";
    public static final String USER_AGENT_NETTYPE = "NetType";
    /**
     * User agent token; also the whole user agent when the WebView reports an empty one.
     */
    public static final String USER_AGENT_ANDROID = "CloudGame";
    private Context mContext;
    private WebView webView;
    private WebChromeClientEx webChromeClientEx;
    private WebViewClientEx webviewClientEx;
    /**
     * X5-specific extension client, used here only to route media permission requests.
     */
    private IX5WebChromeCLientEx X5WebChromeClientEx;

    private String TAG = "WebViewEx";

    /**
     * A null webView is accepted: no clients or settings are applied, but later calls that touch
     * webView will then throw.
     */
    public SmttWebViewEx(Context context, WebView webView) {
        init(context, webView);
    }

    /**
     * Clients are created and installed before the system JS interfaces are removed and settings
     * applied; the removal helpers read the webView field, so the field must be assigned first.
     */
    private void init(Context context, WebView webView) {
        this.mContext = context;
        this.webView = webView;

        if (webView != null) {
            webChromeClientEx = new WebChromeClientEx();
            X5WebChromeClientEx = new IX5WebChromeCLientEx();
            webviewClientEx = new WebViewClientEx();
            webView.setWebChromeClient(webChromeClientEx);
            webView.setWebChromeClientExtension(X5WebChromeClientEx);
            webView.setWebViewClient(webviewClientEx);
            // 移除不安全的系统JS接口
            removeSearchBoxImpl();
            removeAccessibility();
        }

        // Called even when webView is null; it returns early in that case.
        initWebViewSettings(webView);
    }

    /**
     * Enables JavaScript, DOM storage, geolocation, multi-window and zoom (without the on-screen
     * buttons), and turns AppCache off.
     */
    private void initWebViewSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);

        webSettings.setDisplayZoomControls(false);
        webSettings.setAppCacheEnabled(false); //设置是否启用AppCache 加载页面脚本
        webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // set h5 cache support
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // set cache
        webSettings.setCacheMode(-1); // 使用默认的缓存模式
        String userAgent = webSettings.getUserAgentString();
        // Appends the app and network tokens to the user agent the WebView reports, so pages can
        // detect the client.
        webSettings.setUserAgentString(getCloudGameUserAgent(mContext, userAgent));
        // 默认媒体播放器不需要手势事件
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * With oldUserAgent "Mozilla/5.0 X", version name "2.1" and network "WIFI", returns
     * "Mozilla/5.0 X CloudGame/2.1 NetType/WIFI". The phone-state permission check only chooses
     * which network lookup is used; the format is the same either way.
     */
    public static String getCloudGameUserAgent(Context context, String oldUserAgent) {
        if (!TextUtils.isEmpty(oldUserAgent)) {
            if (PermissionUtil.checkPermission(PermissionUtil.Permissions.PhonestatePermissions)) {
                return String.format("%s %s/%s %s/%s", oldUserAgent,
                        USER_AGENT_ANDROID, PackageUtil.getAppVersionName(context),
                        USER_AGENT_NETTYPE, NetworkUtil.getNetworkStateStringWithPermisson(context));
            } else {
                return String.format("%s %s/%s %s/%s", oldUserAgent,
                        USER_AGENT_ANDROID, PackageUtil.getAppVersionName(context),
                        USER_AGENT_NETTYPE, NetworkUtil.getNetworkStateString(context));
            }
        }
        // Empty or null input yields just "CloudGame", without version or network parts.
        return USER_AGENT_ANDROID;
    }

    @Override
    public void setWebChromeClientExInf(Object webChromeClient) {
        if (webChromeClientEx != null) {
            webChromeClientEx.setWebChromeClientInf((WebChromeClient) webChromeClient);
        }
    }

    /**
     * Sets the delegate for X5 permission requests; without one every request returns true.
     */
    public void setProxyWebChromeClientExtension(ProxyWebChromeClientExtension extension) {
        if (X5WebChromeClientEx != null) {
            X5WebChromeClientEx.setProxyWebChromeClientExtension(extension);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Requires that clearWebView or clearCache has not run, since both set webView to null.
        webView.loadUrl(url);
    }

    @Override
    public void setWebViewClient(Object webViewClient) {
        // Unlike the chrome client setter, null is ignored here, so a view client delegate once
        // set cannot be cleared.
        if (webViewClient != null) {
            webviewClientEx.setWebViewClientInf((WebViewClient) webViewClient);
        }
    }

    /**
     * Chrome client that runs the bridge hooks first and then forwards each event to the delegate
     * if one is set, or to the default behaviour otherwise.
     */
    private class WebChromeClientEx extends WebChromeClient {
        private WebChromeClient webChromeClientInf;

        public void setWebChromeClientInf(WebChromeClient webChromeClientInf) {
            this.webChromeClientInf = webChromeClientInf;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WGLog.i("onCreateWindow");
            if (webChromeClientInf != null) {
                return webChromeClientInf.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            } else {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WGLog.d("WebViewClientEx onProgressChanged proc：" + newProgress);
            // Each progress step re-injects the bridge script; the generated script skips names
            // already defined on window, so repeated injection does not replace existing objects.
            injectJavascriptInterfaces(view);
            super.onProgressChanged(view, newProgress);
            if (webChromeClientInf != null) {
                webChromeClientInf.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Bridge prompts are consumed here and never shown as dialogs; any prompt that
            // handleJsInterface rejects goes to the default handler.
            if (view != null && handleJsInterface(view, url, message, defaultValue, result)) {
                return true;
            } else {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title arrives once the document exists, so injecting here makes the bridge
            // available before the page finishes loading.
            injectJavascriptInterfaces(view);
            if (webChromeClientInf != null) {
                webChromeClientInf.onReceivedTitle(view, title);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (webChromeClientInf != null) {
                webChromeClientInf.openFileChooser(uploadMsg, acceptType, capture);
            }
            WGLog.i("openFileChooser:" + acceptType + ",capture:" + capture);
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> p2,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // The toast is shown on every call, including when a delegate then handles the
            // chooser.
            Toast.makeText(Global.getApplicationContext(), "暂不支持上传图片反馈", Toast.LENGTH_SHORT).show();
            WGLog.i("onShowFileChooser is called");
            if (webChromeClientInf != null) {
                return webChromeClientInf.onShowFileChooser(webView, p2, fileChooserParams);
            }
            // With no delegate, the pending file request is completed with null so the page gets
            // no files instead of waiting, and true tells the WebView the callback was taken care
            // of.
            p2.onReceiveValue(null);
            return true;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (webChromeClientInf != null) {
                return webChromeClientInf.getDefaultVideoPoster();
            } else {
                // Without a delegate, a 1x1 bitmap serves as the video poster placeholder.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        }

    }

    /**
     * View client that injects the bridge on navigation events and forwards to the delegate; error
     * callbacks always run the default first and then the delegate.
     */
    private class WebViewClientEx extends WebViewClient {
        private WebViewClient webviewClientInf;

        public void setWebViewClientInf(WebViewClient webviewClientInf) {
            this.webviewClientInf = webviewClientInf;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webviewClientInf != null) {
                return webviewClientInf.shouldOverrideUrlLoading(view, url);
            }
            // With no delegate, every navigation is loaded in this same view and reported as
            // handled, so no external app or browser is opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            WGLog.d("WebViewClientEx onLoadResource :" + url);
            injectJavascriptInterfaces(view);
            if (webviewClientInf != null) {
                webviewClientInf.onLoadResource(view, url);
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            injectJavascriptInterfaces(view);
            if (webviewClientInf != null) {
                webviewClientInf.doUpdateVisitedHistory(view, url, isReload);
            } else {
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            WGLog.d("WebViewClientEx onPageStarted");
            injectJavascriptInterfaces(webView);
            if (webviewClientInf != null) {
                webviewClientInf.onPageStarted(webView, url, bitmap);
            } else {
                super.onPageStarted(webView, url, bitmap);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WGLog.i("WebViewClientEx onPageFinished : " + url);
            if (webviewClientInf != null) {
                webviewClientInf.onPageFinished(view, url);
            } else {
                super.onPageFinished(view, url);
            }
            // Injected after the delegate runs, so the bridge exists once the page has fully
            // loaded even if earlier injections ran before the document was ready.
            injectJavascriptInterfaces(view);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // The request-based error callbacks are passed to the delegate only on Android M and
            // later.
            if (webviewClientInf != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webviewClientInf.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (webviewClientInf != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webviewClientInf.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webviewClientInf != null) {
                webviewClientInf.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The default handler runs before the delegate sees the SSL error.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if (webviewClientInf != null) {
                webviewClientInf.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        }
    }


    /**
     * Chrome callback contract; the setters in this wrapper cast delegates to WebChromeClient, not
     * to this interface.
     */
    public interface WebChromeClientInf {
        void onProgressChanged(WebView arg0, int progress);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams);
    }

    private class IX5WebViewClientEx extends ProxyWebViewClientExtension {
        private ProxyWebViewClientExtension proxyWebViewClientExtension;

        public void setProxyWebViewClientExtension(ProxyWebViewClientExtension extension) {
            proxyWebViewClientExtension = extension;
        }

        @Override
        public boolean notifyAutoAudioPlay(String s, JsResult jsResult) {
            WGLog.e("mira", s);
            return super.notifyAutoAudioPlay(s, jsResult);
        }
    }

    /**
     * X5 chrome extension that routes media permission requests to an optional delegate.
     */
    private class IX5WebChromeCLientEx extends ProxyWebChromeClientExtension {
        private ProxyWebChromeClientExtension proxyWebChromeClientExtension;

        public void setProxyWebChromeClientExtension(ProxyWebChromeClientExtension o) {
            proxyWebChromeClientExtension = o;
        }

        @Override
        public boolean onPermissionRequest(String origin, long resources, MediaAccessPermissionsCallback callback) {
            if (proxyWebChromeClientExtension != null) {
                return proxyWebChromeClientExtension.onPermissionRequest(origin, resources, callback);
            }
            // Without a delegate the request is reported as handled and the callback is not
            // invoked.
            return true;
        }

    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void clearWebView() {
        // Errors during teardown are printed and swallowed, so the caller always returns normally.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                // Clients are detached and JavaScript is disabled before destroy so no further
                // callbacks or bridge prompts reach this wrapper during teardown.
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
                // After this, loadUrl, reload and bridge injection have no view to work on; the
                // wrapper must not be reused.
                webView = null;
                CookieSyncManager.getInstance().stopSync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addJSInterface(Object object, String name) {
        // A null or empty name is ignored; a duplicate name replaces the earlier object in the
        // map.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        mJsInterfaceMap.put(name, object);
        // Drops the cached script so the next injection regenerates it with the new object.
        mJsStringCache = null;
    }

    public void removeJavascriptInterface(String interfaceName) {
        // The native interface is removed only on API 17 and later, where
        // removeJavascriptInterface is available.
        if (hasJellyBeanMR1()) {
            webView.removeJavascriptInterface(interfaceName);
        }
        mJsInterfaceMap.remove(interfaceName);
        mJsStringCache = null;
        // Re-injects at once; the regenerated script no longer describes the removed name, but an
        // object already defined on window by an earlier injection is left in place.
        injectJavascriptInterfaces();
    }

    @Override
    public void clearCache() {
        // The sync manager is created before use, since CookieSyncManager.getInstance requires an
        // earlier createInstance.
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Also destroys the view, so clearing the cache ends this wrapper's usable life.
        clearWebView();
    }

    /**
     * 删除无用的视频缓存
     */
    @Override
    public void clearVideoCache() {
        // File deletion runs on a background thread to keep it off the UI thread.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                String externalCacheDir = FileUtil.getExternalCacheDir(Global.getApplicationContext(), true);
                if (externalCacheDir != null) {
                    File cacheFile = new File(externalCacheDir);
                    // The video cache is taken to be a "VideoCache" directory beside the external
                    // cache directory, not inside it; nothing happens if that path does not exist.
                    File videoCacheFile = new File(cacheFile.getParentFile(), "VideoCache");
                    WGLog.i("videoCacheFile:" + videoCacheFile.getAbsolutePath() + ",exists:" + videoCacheFile.exists());
                    if (videoCacheFile.exists()) {
                        FileUtil.delete(videoCacheFile, false);
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private boolean removeSearchBoxImpl() {
        // Applies only from API 11 up to API 16 inclusive.
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    // dreadful js interface
    private void removeAccessibility() {
        // Applies on API 11 and later, with no upper bound.
        if (hasHoneycomb()) {
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 向WebView注入暴露给JS的接口
     */
    private void injectJavascriptInterfaces() {
        // A non-empty cache is reused; with an empty interface map no cache is ever kept, so each
        // call regenerates the script.
        if (!TextUtils.isEmpty(mJsStringCache)) {
            loadJavascriptInterfaces();
            return;
        }
        mJsStringCache = genJavascriptInterfacesString();
        loadJavascriptInterfaces();
    }

    private void injectJavascriptInterfaces(WebView view) {
        if (view != null) {
            injectJavascriptInterfaces();
        }
    }

    /**
     * 向WebView注入暴露给JS的接口
     */
    private void loadJavascriptInterfaces() {
        WGLog.d("enter");
        // Below API 18 the script runs as a javascript: URL; from API 18 evaluateJavascript is
        // used, where the "javascript:" prefix parses as a statement label and does no harm.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl(mJsStringCache);
        } else {
            // The callback ignores the result; injection is fire-and-forget.
            webView.evaluateJavascript(mJsStringCache, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * 生成注入JS方法的String数据
     */
    private String genJavascriptInterfacesString() {
        // An empty map yields null rather than an empty wrapper function.
        if (mJsInterfaceMap.size() == 0) {
            mJsStringCache = null;
            return null;
        }
        Iterator<Map.Entry<String, Object>> iterator = mJsInterfaceMap.entrySet().iterator();
        StringBuilder jsSB = new StringBuilder();
        // All interface definitions go into one immediately invoked function; an exception while
        // building one stops the loop, but the function is still closed so the script stays well
        // formed.
        jsSB.append("javascript:(function Jsprotected_(){");
        Map.Entry<String, Object> entry;
        try {
            while (iterator.hasNext()) {
                entry = iterator.next();
                createJsMethod(entry.getKey(), entry.getValue(), jsSB);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jsSB.append("})()");
        return jsSB.toString();
    }

    /**
     * @param interfaceName 注入对象名称
     * @param obj           注入对象
     * @param jsSB          build 一个辅助Java和JS互调的JS脚本
     */
    private void createJsMethod(String interfaceName, Object obj, StringBuilder jsSB) {
        if (TextUtils.isEmpty(interfaceName) || obj == null || jsSB == null) {
            return;
        }
        // For interface "bridge" with method String getName(String, int), emits:
        // if(typeof(window.bridge)!='undefined'){}else { window.bridge={
        // getName:function(arg0,arg1) { return
        // prompt('MyApp:'+JSON.stringify({obj:'bridge',func:'getName',args:[arg0,arg1]})); }, };
        // }.
        Class<?> cl = obj.getClass();
        jsSB.append("if(typeof(window.");
        jsSB.append(interfaceName);
        jsSB.append(")!='undefined'){");
        jsSB.append("}else {");
        jsSB.append("    window.");
        jsSB.append(interfaceName);
        jsSB.append("={");
        Method[] methods = cl.getMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            // getMethods includes inherited public methods, so Object's methods are skipped by
            // name and only methods carrying @JavascriptInterface are exposed.
            if (filterMethods(methodName) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            jsSB.append("        ");
            jsSB.append(methodName);
            jsSB.append(":function(");
            Class<?>[] parameters = method.getParameterTypes();
            int length = parameters.length;
            // Writes arg0..argN-1 as JS parameters; the loop stops one short so the last name is
            // written without a trailing comma.
            if (length > 0) {
                int index;
                for (index = 0; index < length - 1; index ++) {
                    jsSB.append(VAR_ARG_PREFIX);
                    jsSB.append(index);
                    jsSB.append(",");
                }
                jsSB.append(VAR_ARG_PREFIX);
                jsSB.append(index);
            }
            jsSB.append(") {");
            // Non-void methods return prompt's value, which is the string passed to confirm, or
            // null after a cancel; void methods call prompt and return nothing.
            if (method.getReturnType() != void.class) {
                jsSB.append("            return ");
                jsSB.append("prompt('");
                jsSB.append(MSG_PROMPT_HEADER);
                jsSB.append("'+");
            } else {
                jsSB.append("            prompt('");
                jsSB.append(MSG_PROMPT_HEADER);
                jsSB.append("'+");
            }
            jsSB.append("JSON.stringify({");
            jsSB.append(KEY_INTERFACE_NAME);
            jsSB.append(":'");
            jsSB.append(interfaceName);
            jsSB.append("',");
            jsSB.append(KEY_FUNCTION_NAME);
            jsSB.append(":'");
            jsSB.append(methodName);
            jsSB.append("',");
            jsSB.append(KEY_ARG_ARRAY);
            jsSB.append(":[");
            // Builds the same argument list again for the args array; length is not read after
            // this, so reducing it here has no effect beyond this block.
            if (length > 0) {
                length -= 1;
                int index;
                for (index = 0; index < length; index ++) {
                    jsSB.append(VAR_ARG_PREFIX);
                    jsSB.append(index);
                    jsSB.append(",");
                }
                jsSB.append(VAR_ARG_PREFIX);
                jsSB.append(index);
            }
            jsSB.append("]})");
            jsSB.append(");");
            jsSB.append("        }, ");
        }
        // Every method entry ends in a comma, so the object literal carries a trailing comma,
        // which JavaScript accepts.
        jsSB.append("    };");
        jsSB.append("}");
    }

    // 给WebView暴露的JS接口Map
    private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();

    // 保存生成的JS脚本String数据
    private String mJsStringCache = null;

    /**
     * 接收WebView层回调的prompt，用于拦截交互
     */
    private boolean handleJsInterface(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {

        // Non-bridge prompts return false so the caller shows the normal dialog.
        if (!message.startsWith(MSG_PROMPT_HEADER)) {
            return false;
        }
        // Only the text after "MyApp:" is parsed as JSON; a malformed payload lands in the catch
        // and the prompt is cancelled.
        final String methodInfoString = message.substring(MSG_PROMPT_HEADER.length());
        try {
            JSONObject methodInfo = new JSONObject(methodInfoString);
            String interfaceName = methodInfo.getString(KEY_INTERFACE_NAME);
            String methodName = methodInfo.getString(KEY_FUNCTION_NAME);
            Object[] args = null;
            JSONArray argsArray = methodInfo.getJSONArray(KEY_ARG_ARRAY);
            // JSON nulls become Java null; numbers other than Integer, such as Long or Double
            // values, are turned into strings, so 3.5 arrives as "3.5" and must be taken as a
            // String parameter.
            if (argsArray != null) {
                int count = argsArray.length();
                if (count > 0) {
                    args = new Object[count];
                    for (int i = 0; i < count; i ++) {
                        args[i] = argsArray.isNull(i) ? null : argsArray.get(i);
                        if (args[i] instanceof Number && !(args[i] instanceof Integer)) {
                            args[i] = args[i].toString();
                        }
                    }
                }
            }
            // invokeJSInterfaceMethod confirms or cancels the result itself
            invokeJSInterfaceMethod(result, interfaceName, methodName, args);
            // Returning true marks the prompt as consumed so no dialog is shown.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parse failures still consume the prompt, cancelling it so JavaScript receives null.
        result.cancel();
        return true;
    }

    /**
     * 调用JS注入对象的方法
     */
    private boolean invokeJSInterfaceMethod(JsPromptResult result, String obj,
                                            String methodName, Object[] args) {
        boolean succeed = false;

        // 寻找对象
        Object interfaceObj = mJsInterfaceMap.get(obj);
        // An unknown interface name cancels the prompt; every path through this method confirms or
        // cancels exactly once.
        if (interfaceObj == null) {
            result.cancel();
            return succeed;
        }

        // 寻找方法
        Class<?> cl = interfaceObj.getClass();
        Class<?>[] parameters = null;
        int length = 0;
        if (args != null) {
            length = args.length;
        }
        // Parameter types are inferred from the argument values, so args [5, true, "x"] look up a
        // method with parameters (int, boolean, String); with no arguments the no-argument
        // overload is looked up.
        if (length > 0) {
            parameters = new Class<?>[length];

            for (int i = 0; i < length; i ++) {
                parameters[i] = getClassFromJsonObject(args[i]);
            }
        }

        String returnValue = "";
        try {
            Method method = cl.getMethod(methodName, parameters);
            // A public method without the annotation is treated as not found, so only methods the
            // script exposes can be called this way.
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName);
            }
            Object res = method.invoke(interfaceObj, args);
            // 无返回值的用""替代
            if (res == null || res.getClass() == void.class) {
                returnValue = "";
            } else {
                returnValue = res.toString();
            }
            succeed = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success sends the string back as prompt's return value; any lookup or invocation failure
        // cancels instead.
        if (succeed) {
            result.confirm(returnValue);
        } else {
            result.cancel();
        }
        return succeed;
    }

    /**
     * 将JSON参数值映射为方法参数类型：Integer对应int，Boolean对应boolean，其余按String处理
     */
    private Class<?> getClassFromJsonObject(Object obj) {
        // Only Integer and Boolean map to primitive parameters; null and every other type map to
        // String, matching the number-to-string conversion in handleJsInterface.
        Class<?> cl = obj == null ? String.class : obj.getClass();
        if (cl == Integer.class) {
            cl = int.class;
        } else if (cl == Boolean.class) {
            cl = boolean.class;
        } else {
            cl = String.class;
        }
        return cl;
    }

    /**
     * 过滤掉Object类中的方法
     *
     * @return true代表过滤，false代表不过滤
     */
    private static final String[] mFilterMethods = {
            "getClass", "hashCode", "notify", "notifyAll",
            "equals", "toString", "wait"};

    /**
     * Returns true when the name matches one of Object's public methods, which the generated
     * script must never expose.
     */
    private boolean filterMethods(String name) {
        for (String method : mFilterMethods) {
            if (method.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * Opens a file as an APK install view. From Android N the file is shared through a
     * FileProvider with authority "<package name>.provider" and a read grant; earlier versions use
     * a plain file URI and start the activity in a new task.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // setFlags replaces all flags, so each branch sets only its own flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(contentUri, type);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, type);
        }
        context.startActivity(intent);
    }
}
