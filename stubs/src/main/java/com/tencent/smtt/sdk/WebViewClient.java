/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). As the X5 SDK does when no
 * X5 core is loaded, its WebView hosts the page on a system WebView and hands the app's calls and
 * clients on to it. No core is installed unless the setting standin.x5Core gives one: then
 * QbSdk.preinstallStaticTbs installs it, getTbsVersion reports it, and a view built after that has
 * an extension that changes nothing shown.
 */
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {
    /** Hands on to the URL's overload, as the system client does. */
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    /**
     * Empty here, while the SDK's default cancels the error; the view cancels it after this
     * returns.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
}
