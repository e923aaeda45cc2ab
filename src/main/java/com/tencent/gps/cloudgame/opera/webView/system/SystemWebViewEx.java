/*
 * Wraps an Android WebView: it installs its own page and chrome clients, which forward to optional
 * caller-supplied clients, applies fixed settings and a user-agent suffix, and adds a
 * JavaScript-to-Java bridge built on prompt(). Objects registered with addJSInterface are turned
 * by reflection into a script that defines window.<name> stubs. Each stub calls prompt with a
 * "MyApp:"-prefixed JSON message naming the interface, method and arguments. onJsPrompt hands such
 * messages to handleJsInterface, which invokes the matching @JavascriptInterface method and
 * confirms the prompt with its result. The script is cached, cleared on every registry change, and
 * re-injected from many page callbacks. Methods that use webView directly must not be called after
 * clearWebView has nulled it.
 */
package com.tencent.gps.cloudgame.opera.webView.system;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;
import com.tencent.gps.cloudgame.opera.thread.ThreadPool;
import com.tencent.gps.cloudgame.opera.utils.FileUtil;
import com.tencent.gps.cloudgame.opera.utils.PackageUtil;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewEx;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemWebViewEx implements WebViewEx {
    private WebView webView;
    private String TAG = "WebViewEx";

    private Context mContext;
    private WebChromeClientEx webChromeClientEx;
    private WebViewClientEx webViewClientEx;
    /**
     * Token appended to the platform user agent, and the whole user agent when the platform one is
     * empty.
     */
    public static final String USER_AGENT_ANDROID = "CloudGame";

    public SystemWebViewEx(Context context, WebView webView) {
        init(context, webView);
    }

    private void init(Context context, WebView webView) {
        mContext = context;
        this.webView = webView;
        // With a null view no wrapper clients are created, and initWebViewSettings returns at
        // once, so the object only holds the context.
        if (this.webView != null) {
            webChromeClientEx = new WebChromeClientEx();
            webViewClientEx = new WebViewClientEx();
            this.webView.setWebChromeClient(webChromeClientEx);
            this.webView.setWebViewClient(webViewClientEx);
            // Drops the JavaScript interfaces some platform versions register by themselves, so
            // only interfaces from this class's registry stay reachable from pages.
            removeSearchBoxImpl();
            removeAccessibility();
        }
        initWebViewSettings(this.webView);
    }

    private void initWebViewSettings(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAppCacheEnabled(false);
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            WebSettings websetting = webSetting;
            websetting.setMixedContentMode(websetting.getMixedContentMode());
        }
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Appends this app's token and version to the platform string, e.g. "Mozilla/5.0 ..." with
        // version 1.2.3 becomes "Mozilla/5.0 ... CloudGame/1.2.3".
        String agent = webSetting.getUserAgentString();
        webSetting.setUserAgentString(getCloudGameUserAgent(mContext, agent));

        // Lets media start without a user tap on API 17 and above.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    /**
     * Null and empty inputs both give the bare "CloudGame" token, without a version.
     */
    public static String getCloudGameUserAgent(Context context, String originUserAgent) {
        if (!TextUtils.isEmpty(originUserAgent)) {
            return String.format("%s %s/%s", originUserAgent, USER_AGENT_ANDROID, PackageUtil.getAppVersionName(context));
        }
        return USER_AGENT_ANDROID;
    }

    @Override
    public void setWebChromeClientExInf(Object inf) {
        // The argument is cast, so anything that is not a WebChromeClient throws
        // ClassCastException; with a null view the call does nothing.
        if (webChromeClientEx != null) {
            webChromeClientEx.setWebChromeClientInf((WebChromeClient) inf);
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setWebViewClient(Object webViewClient) {
        // A null argument is ignored, so a delegate once set cannot be cleared through this
        // method.
        if (webViewClient != null) {
            webViewClientEx.setWebViewClientInf((WebViewClient) webViewClient);
        }
    }

    @Override
    public void addJSInterface(Object impl, String interfacename) {
        if (TextUtils.isEmpty(interfacename)) {
            return;
        }
        // A second object under the same name replaces the first. Clearing the cache makes the
        // next injection regenerate the script, which happens on the next page callback rather
        // than here.
        this.mJsInterfaceMap.put(interfacename, impl);
        mJsStringCache = null;
    }

    /**
     * Removes the name from the platform registry (API 17+) and from this class's map, then
     * re-injects. A stub already defined on window stays, but its calls then find no object and
     * are cancelled.
     */
    public void removeJavascriptInterface(String interfaceName) {
        if (hasJellyBeanMR1()) {
            webView.removeJavascriptInterface(interfaceName);
        }
        mJsInterfaceMap.remove(interfaceName);
        mJsStringCache = null;
        injectJavascriptInterfaces();
    }

    /**
     * Removes the {@code searchBoxJavaBridge_} interface that WebViews on
     * Android 3.0 up to (but not including) 4.2 expose to JavaScript.
     *
     * @return true if the interface was removed
     */
    @SuppressLint("NewApi")
    private boolean removeSearchBoxImpl() {
        // Only API 11 through 16 are affected: before 11 the call does not exist, and from 17 the
        // interface is gone.
        if (hasHoneycomb() && !hasJellyBeanMR1()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            return true;
        }
        return false;
    }

    private void removeAccessibility() {
        if (hasHoneycomb()) {
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Marks a prompt message as a bridge call; the generator writes it and handleJsInterface
     * strips it, so both must agree.
     */
    private static final String MSG_PROMPT_HEADER = "MyApp:";
    private HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();
    /**
     * Null or empty means stale: the next injection rebuilds it from mJsInterfaceMap.
     */
    private String mJsStringCache = null;

    private void injectJavascriptInterfaces() {
        if (!TextUtils.isEmpty(mJsStringCache)) {
            loadJavascriptInterfaces();
        } else {
            mJsStringCache = genJavascriptInterfacesString();
            loadJavascriptInterfaces();
        }
    }

    /**
     * Client callbacks pass their view only for the null check; the script always runs in the
     * webView field.
     */
    private void injectJavascriptInterfaces(final WebView webView) {
        if (webView != null) {
            injectJavascriptInterfaces();
        }
    }

    private void loadJavascriptInterfaces() {
        WGLog.d("enter");
        // Below KitKat the script runs as a javascript: URL through loadUrl. From KitKat on,
        // evaluateJavascript runs it and its result is discarded.
        if (VERSION.SDK_INT < VERSION_CODES.KITKAT) {
            webView.loadUrl(mJsStringCache);
        } else if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(mJsStringCache, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
     * Wraps every interface block in one immediately invoked function. If reflection throws
     * partway through, the error is logged and the function is still closed, so the script holds
     * the blocks built so far.
     */
    private String genJavascriptInterfacesString() {
        if (mJsInterfaceMap.size() == 0) {
            mJsStringCache = null;
            return null;
        }
        Iterator<Entry<String, Object>> it = mJsInterfaceMap.entrySet().iterator();
        StringBuilder script = new StringBuilder();
        script.append("javascript:(function Jsprotected_(){");
        try {
            while (it.hasNext()) {
                Entry<String, Object> entry = it.next();
                createJsMethod(entry.getKey(), entry.getValue(), script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        script.append("})()");
        return script.toString();
    }

    private void createJsMethod(String interfaceName,
                                Object obj, StringBuilder script) {
        if (TextUtils.isEmpty(interfaceName)
                || obj == null
                || script == null)
            return;

        // Example: interface "bridge" with an annotated String echo(String s) yields
        // window.bridge={ echo:function(arg0) { return
        // prompt('MyApp:'+JSON.stringify({obj:'bridge',func:'echo',args:[arg0]})); }, }.
        final Class<? extends Object> objectClass = obj.getClass();
        // A name already defined on window is left as it is, so repeated injection from every
        // callback does not redefine stubs, and a page-defined name of the same value is never
        // replaced.
        script.append("if(typeof(window.").append(interfaceName).append(")!='undefined'){");
        script.append("}else {");
        script.append("    ").append("window.").append(interfaceName).append("={");

        // getMethods includes public inherited methods. Object's methods are skipped by name, and
        // only methods carrying @JavascriptInterface get a stub.
        for (Method method : objectClass.getMethods()) {
            final String methodName = method.getName();
            if (filterMethods(methodName) || !method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }

            script.append("        ").append(methodName)
                    .append(":function(");
            final Class<?>[] paramterTypes = method.getParameterTypes();
            int argSize = paramterTypes.length;

            if (argSize > 0) {
                for (int j = 0; j < argSize - 1; j++) {
                    script.append(VAR_ARG_PREFIX).append(j).append(",");
                }
                script.append(VAR_ARG_PREFIX).append(argSize - 1);
            }
            script.append(") {");

            // For non-void methods the stub returns prompt's value: the confirmed string, or null
            // when the prompt is cancelled.
            if (method.getReturnType() != void.class) {
                script.append("            return ").append("prompt('")
                        .append(MSG_PROMPT_HEADER).append("'+");
            } else {
                script.append("            prompt('").append(MSG_PROMPT_HEADER)
                        .append("'+");
            }
            script.append("JSON.stringify({");
            script.append(KEY_INTERFACE_NAME).append(":'").append(interfaceName)
                    .append("',");
            script.append(KEY_FUNCTION_NAME).append(":'").append(methodName)
                    .append("',");
            script.append(KEY_ARG_ARRAY).append(":[");
            if (argSize > 0) {
                for (int k = 0; k < argSize - 1; k++) {
                    script.append(VAR_ARG_PREFIX).append(k).append(",");
                }
                script.append(VAR_ARG_PREFIX).append(argSize - 1);
            }
            script.append("]})");
            script.append(");");
            script.append("        }, ");
        }
        script.append("    };");
        script.append("}");
    }

    /**
     * These keys are shared by the generated script and the parser in handleJsInterface; renaming
     * one side breaks every bridge call.
     */
    private static final String KEY_INTERFACE_NAME = "obj";
    private static final String KEY_FUNCTION_NAME = "func";
    private static final String KEY_ARG_ARRAY = "args";
    private static final String VAR_ARG_PREFIX = "arg";

    private static final boolean DEBUG = false;

    /**
     * Returns false only for prompts without the bridge prefix, so those reach the default dialog.
     * Malformed bridge messages are still consumed and cancelled.
     */
    private boolean handleJsInterface(
            WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        if (!message.startsWith(MSG_PROMPT_HEADER)) {
            return false;
        }

        final String methodInfo = message.substring(MSG_PROMPT_HEADER.length());
        try {
            final JSONObject jObj = new JSONObject(methodInfo);
            final String interfaceName = jObj.getString(KEY_INTERFACE_NAME);
            final String methodName = jObj.getString(KEY_FUNCTION_NAME);

            Object[] args = null;
            final JSONArray methodArgs = jObj.getJSONArray(KEY_ARG_ARRAY);
            if (methodArgs != null) {
                final int methodArgsLen = methodArgs.length();
                if (methodArgsLen > 0) {
                    args = new Object[methodArgsLen];
                    for (int k = 0; k < methodArgsLen; k++) {
                        // JSON null becomes Java null, and numbers other than Integer become
                        // strings. Example: args [5, 2.5, true, null, "x"] become 5, "2.5", true,
                        // null, "x", later looked up as (int, String, boolean, String, String).
                        args[k] = methodArgs.isNull(k) ? null : methodArgs.get(k);
                        if (args[k] instanceof Number && !(args[k] instanceof Integer)) {
                            args[k] = args[k].toString();
                        }
                    }
                }
            }

            // invokeJSInterfaceMethod confirms or cancels the result itself
            invokeJSInterfaceMethod(result, interfaceName, methodName, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.cancel();
        return true;
    }

    private boolean invokeJSInterfaceMethod(JsPromptResult result,
                                            final String interfaceName, final String methodName,
                                            final Object[] args) {
        // A name missing from the map, including one removed after its stub was defined, cancels
        // the prompt, so the JavaScript call returns null.
        Object interfaceObj = mJsInterfaceMap.get(interfaceName);
        boolean invoked = false;
        if (interfaceObj == null) {
            result.cancel();
            return false;
        }

        // Left null for zero arguments; getMethod treats a null type array as no parameters.
        Class<?>[] parameterTypes = null;
        final int argCount = args != null ? args.length : 0;
        if (args != null && argCount > 0) {
            parameterTypes = new Class<?>[argCount];
            for (int i = 0; i < argCount; i++) {
                parameterTypes[i] = getClassFromJsonObject(args[i]);
            }
        }

        try {
            final Class<? extends Object> interfaceClass = interfaceObj.getClass();
            // getMethod needs exact parameter types, so only Java methods using int, boolean and
            // String parameters can be reached. A nested JSON object or array is looked up as
            // String and then fails in invoke.
            Method method = interfaceClass.getMethod(methodName, parameterTypes);
            // The method name comes from the page, so the annotation is checked again here and not
            // only when the stub is generated.
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                throw new NoSuchMethodException(methodName);
            }

            Object retObj = method.invoke(interfaceObj, args);
            String ret = "";
            // A null return confirms an empty string; anything else confirms its toString, so an
            // int 42 arrives in JavaScript as "42".
            if (retObj == null || retObj.getClass() == void.class) {
                ret = "";
            } else {
                ret = retObj.toString();
            }
            result.confirm(ret);
            invoked = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lookup failures, argument mismatches and exceptions thrown by the invoked method all end
        // here and cancel the prompt.
        if (!invoked) {
            result.cancel();
        }
        return invoked;
    }

    /**
     * Maps a parsed argument to the parameter type used for lookup: Integer to int, Boolean to
     * boolean, and everything else, null included, to String.
     */
    private Class<?> getClassFromJsonObject(Object obj) {
        final Class<?> clazz = obj == null ? String.class : obj.getClass();
        if (clazz == Integer.class) {
            return int.class;
        } else if (clazz == Boolean.class) {
            return boolean.class;
        }
        return String.class;
    }

    /**
     * Names of java.lang.Object methods; they get no stub whatever annotations they carry.
     */
    private static final String[] sFilterMethods = new String[]{"getClass",
            "hashCode", "notify", "notifyAll", "equals", "toString", "wait",
    };

    private boolean filterMethods(String methodName) {
        for (String method : sFilterMethods) {
            if (method.equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasHoneycomb() {
        return VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB;
    }

    private boolean hasJellyBeanMR1() {
        return VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR1;
    }

    private static final String SCHEM_WX = "weixin";

    /**
     * Opens an APK with ACTION_VIEW. From Android 7.0 it uses a FileProvider URI whose authority
     * is the package name plus ".provider", which must match the provider declared for the app,
     * and grants read access to it.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 参数一：上下文, 参数二：Provider主机地址 和配置文件中保持一致,   参数三：共享的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            // Android 7.0以前
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Gives each page callback to the delegate when one is set and to the platform default
     * otherwise. Most callbacks also re-inject the bridge script so stubs exist on newly loaded
     * pages.
     */
    private class WebViewClientEx extends WebViewClient {

        private android.webkit.WebViewClient webviewClientInf;

        public void setWebViewClientInf(android.webkit.WebViewClient webviewClientInf) {
            this.webviewClientInf = webviewClientInf;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a delegate, the decision is entirely the delegate's. Without one, the URL is
            // loaded into the same view and true is returned, so no external app is opened.
            if (webviewClientInf != null) {
                return webviewClientInf.shouldOverrideUrlLoading(view, url);
            } else {
                view.loadUrl(url);
            }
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
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WGLog.d("WebViewClientEx onPageStarted");
            injectJavascriptInterfaces(view);
            if (webviewClientInf != null) {
                webviewClientInf.onPageStarted(view, url, favicon);
            } else {
                super.onPageStarted(view, url, favicon);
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
            // Injection runs after the delegate, so the stubs are defined once the page has
            // finished loading, whatever the delegate did.
            injectJavascriptInterfaces(view);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload only exists from API 23, hence the version check before calling the
            // delegate.
            if (webviewClientInf != null && VERSION.SDK_INT >= VERSION_CODES.M) {
                webviewClientInf.onReceivedError(view, request, error);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (webviewClientInf != null && VERSION.SDK_INT >= VERSION_CODES.M) {
                webviewClientInf.onReceivedHttpError(view, request, errorResponse);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The older overload is always forwarded to the delegate after the default handling.
            if (webviewClientInf != null) {
                webviewClientInf.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @TargetApi(23)
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling runs first and the delegate is then called with the same
            // handler.
            super.onReceivedSslError(view, handler, error);
            if (webviewClientInf != null) {
                webviewClientInf.onReceivedSslError(view, handler, error);
            }
        }

    }

    /**
     * Mirrors WebViewClientEx for chrome callbacks and also routes prompt() calls into the bridge.
     */
    private class WebChromeClientEx extends WebChromeClient {

        private WebChromeClient webChromeClientInf;

        public void setWebChromeClientInf(WebChromeClient webChromeClientInf) {
            this.webChromeClientInf = webChromeClientInf;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WGLog.d("WebViewClientEx onProgressChanged proc：" + newProgress);
            // Runs on every progress step, so the script may be evaluated many times per load; the
            // typeof guard leaves defined stubs unchanged.
            injectJavascriptInterfaces(view);
            super.onProgressChanged(view, newProgress);
            if (webChromeClientInf != null) {
                webChromeClientInf.onProgressChanged(view, newProgress);
            }
        }

        /**
         * Handles the prompt() calls made by the injected JavaScript bridge;
         * any other prompt goes to the default handler.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // The bridge runs in the webView field rather than the view argument; with no field,
            // every prompt takes the default path.
            if (webView != null && handleJsInterface(
                    webView, url, message, defaultValue, result)) {
                return true;
            }

            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Without a delegate the title is not passed to the default implementation.
            injectJavascriptInterfaces(view);
            if (webChromeClientInf != null) {
                webChromeClientInf.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Shows a short toast on every chooser request. From Lollipop a delegate decides;
            // otherwise the callback receives null, which ends the request, and true is returned,
            // because the callback must be answered exactly once.
            Toast.makeText(Global.getApplicationContext(), "暂不支持上传图片反馈", Toast.LENGTH_SHORT).show();
            WGLog.i("onShowFileChooser is called");
            if (webChromeClientInf != null && VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
                return webChromeClientInf.onShowFileChooser(view, filePathCallback, fileChooserParams);
            }
            filePathCallback.onReceiveValue(null);
            return true;
        }

        @Override
        public android.graphics.Bitmap getDefaultVideoPoster() {
            if (webChromeClientInf != null) {
                return webChromeClientInf.getDefaultVideoPoster();
            }
            // Without a delegate, a blank 1×1 ARGB bitmap stands in as the video poster.
            return android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888);
        }

        @Override
        public boolean onCreateWindow(
                WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The delegate receives the webView field as the opener.
            if (webChromeClientInf != null) {
                return webChromeClientInf.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
            }
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

    }

    public interface WebChromeClientInf {

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        void onProgressChanged(WebView view, int newProgress);

        boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }


    @Override
    public void clearVideoCache() {
        // 清理视频缓存
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                // Deletion runs off the UI thread. The target is a "VideoCache" directory in the
                // parent of the external cache directory, and nothing happens if the cache
                // directory is null or that directory is missing.
                String cacheDir = FileUtil.getExternalCacheDir(Global.getApplicationContext(), true);
                if (cacheDir != null) {
                    File parent = new File(cacheDir).getParentFile();
                    File videoCacheFile = new File(parent, "VideoCache");
                    WGLog.i("videoCacheFile:" + videoCacheFile.getAbsolutePath() + ",exists:" + videoCacheFile.exists());
                    if (videoCacheFile != null && videoCacheFile.exists()) {
                        FileUtil.delete(videoCacheFile, false);
                    }
                }
            }
        });
    }

    @Override
    public void clearCache() {
        // createInstance must precede getInstance, which throws IllegalStateException otherwise.
        // All cookies of the app's shared CookieManager are removed, not only this view's, before
        // the view is torn down.
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        clearWebView();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void clearWebView() {
        // Stops loading and detaches both clients before destroy, so no callback reaches the
        // wrappers afterwards. It then nulls the field, so a second call does nothing.
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                webView.setWebChromeClient(null);
                webView.getSettings().setJavaScriptEnabled(false);
                webView.destroy();
                webView = null;
                // If CookieSyncManager was never created, getInstance throws; the catch below
                // absorbs it after the view is already destroyed.
                CookieSyncManager.getInstance().stopSync();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
