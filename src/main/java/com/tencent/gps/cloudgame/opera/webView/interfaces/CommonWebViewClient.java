/*
 * Page callbacks that take the web view as an Object, so that system and X5 implementations can
 * share one listener.
 */
package com.tencent.gps.cloudgame.opera.webView.interfaces;

import android.graphics.Bitmap;
import android.os.Message;

public interface CommonWebViewClient {
    void onPageStarted(Object webView, String url, Bitmap favicon);
    void onPageFinished(Object webView, String url);
    void onReceivedTitle(Object webView, String title);
    void onProgressChanged(Object webView, int progress);
    boolean onCreateWindow(Object webView, boolean isDialog, boolean isUserGesture, Message resultMsg);
}
