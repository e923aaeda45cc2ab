/*
 * Defines the shared base for the app's two web view back ends: a subclass builds a concrete view
 * in init and stores it, its wrapper and its page client in the protected fields, then implements
 * navigation and state methods over them. Messages travel both ways through this class. toJS
 * pushes a string into the page's onEvent function through the wrapper. fromJs, reached through
 * the JS bridge each subclass registers, posts the page's messages onto the event bus.
 */
package com.tencent.gps.cloudgame.opera.webView.CommonWebView;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.webView.WebViewWrapper;
import com.tencent.gps.cloudgame.opera.broadcast.CommonEventMessage;
import com.tencent.gps.cloudgame.opera.js.OnJsInterface;
import com.tencent.gps.cloudgame.opera.utils.EventBusUtils;
import com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewEx;
import com.tencent.gps.cloudgame.opera.webView.interfaces.CommonWebViewClient;
import com.tencent.gps.cloudgame.opera.webView.interfaces.WebViewEx;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public abstract class CommonWebView extends WebViewWrapper implements OnJsInterface{
    protected CommonWebViewClient client;
    /**
     * Holds the subclass's own inner page client; isLoading and loadError cast it back to read its
     * flags.
     */
    protected Object webViewClient;
    /**
     * The concrete view, an X5 or a platform WebView depending on the subclass, so callers of
     * getWebView must cast to the matching type.
     */
    protected Object webView;
    protected WebViewEx webViewEx;

    /**
     * Package-private, so only classes in this package can trigger setup; the other methods need
     * it to have run first.
     */
    abstract void init(Activity activity, CommonWebViewClient client);

    public abstract void reload();

    public abstract boolean isLoading();

    public abstract void setWebViewState(boolean isShow);

    public abstract void loadUrl(String url);

    public abstract boolean loadError();

    public abstract void finish();

    public abstract boolean canGoBack();

    public abstract void goBack();

    public Object getWebView(){
        return webView;
    }

    public abstract void destroy();

    /**
     * 调用JS方法
     */
    public void toJS(String retStr){
        // TextUtils.isEmpty is true for null as well as an empty string, so both give up here, as
        // does any call made before init has set webViewEx.
        if (webViewEx == null || webViewEx.getWebView() == null || TextUtils.isEmpty(retStr)) {
            WGLog.e("webViewEx is null!");
            return;
        }
        // The escaped text is placed inside single quotes in the script below, while the log line
        // keeps the unescaped text.
        String escapedStr = escapeJavaScriptFunctionParameter(retStr);
        WGLog.i("callJs jsonStr=" + retStr);
        int android_version = Build.VERSION.SDK_INT;
        String call = null;
        // Exact class match: any other WebViewEx is the system WebView.
        if (webViewEx.getClass() == (com.tencent.gps.cloudgame.opera.webView.X5.SmttWebViewEx.class)) {
            call = "javascript:onEvent('" + escapedStr + "')";
            // JELLY_BEAN_MR2 is API 18, so only devices at API 17 or below take the loadUrl path;
            // newer ones evaluate the script, and the empty callback discards its result.
            if (android_version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webViewEx.loadUrl(call);
            } else {
                ((WebView)webViewEx.getWebView()).evaluateJavascript(call,
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
            }
        } else {
            ((android.webkit.WebView) webViewEx.getWebView()).evaluateJavascript(
                    "javascript:onEvent('" + escapedStr + "')", null);
        }
    }

    public void fromJs(String msg){
        // Wraps the page's message in a CommonEventMessage tagged 2 for whichever subscriber
        // listens on the event bus.
        EventBusUtils.post(new CommonEventMessage(2, msg));
    }
}
