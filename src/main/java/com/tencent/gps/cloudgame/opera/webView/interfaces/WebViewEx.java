/*
 * A handle on a wrapped web view; clients and the JS object are passed as Object, so both system
 * and X5 types fit.
 */
package com.tencent.gps.cloudgame.opera.webView.interfaces;

import android.view.View;

public interface WebViewEx {
    void clearVideoCache();
    void setWebChromeClientExInf(Object chromeCLient);
    void addJSInterface(Object JsImp, String name);
    void loadUrl(String url);
    void setWebViewClient(Object webClient);
    View getWebView();
    void clearCache();
    void clearWebView();
    void reload();
}
