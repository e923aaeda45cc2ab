/*
 * What a hosting screen supplies to show a shared web view: its container, context, client, page
 * loading and user feedback.
 */
package com.tencent.gps.cloudgame.opera.webView.interfaces;

import android.content.Context;
import android.widget.FrameLayout;

public interface WebViewActivity {
    void sendUserInfo();
    void setWebViewClient(WebViewClient webViewClient);
    Context getContext();
    FrameLayout getWebViewContainer(int layoutId);
    void initWebViewEx(WebViewEx webViewEx);
    void loadUrl(String url);
    void showToast(String tips);
}
