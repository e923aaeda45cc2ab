/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). It reports no X5 core:
 * QbSdk.getTbsVersion is 0 and WebView.getX5WebViewExtension() is null, so the app takes its own
 * "X5 core not available" path and runs on the system WebView. The view itself shows nothing.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;

public class WebView extends FrameLayout {

    public class WebViewTransport {
        private WebView webView;

        public synchronized void setWebView(WebView webView) {
            this.webView = webView;
        }

        public synchronized WebView getWebView() {
            return webView;
        }
    }

    private final WebSettings settings = new WebSettings();
    private String url;

    public WebView(Context context) {
        super(context);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
    }

    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    /** No X5 core: no extension. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public void loadUrl(String url) {
        this.url = url;
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    public String getUrl() {
        return url;
    }

    public String getOriginalUrl() {
        return url;
    }

    public int getProgress() {
        return 0;
    }

    public void destroy() {
    }

    public void reload() {
    }

    public void stopLoading() {
    }

    public void setWebViewClient(WebViewClient client) {
    }

    public void setWebChromeClient(WebChromeClient client) {
    }

    public void setWebChromeClientExtension(ProxyWebChromeClientExtension extension) {
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void addJavascriptInterface(Object object, String name) {
    }

    public void removeJavascriptInterface(String name) {
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
