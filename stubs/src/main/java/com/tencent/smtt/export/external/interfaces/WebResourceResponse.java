/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). It reports no X5 core:
 * QbSdk.getTbsVersion is 0 and WebView.getX5WebViewExtension() is null, so the app takes its own
 * "X5 core not available" path and runs on the system WebView. The view itself shows nothing.
 */
package com.tencent.smtt.export.external.interfaces;

public class WebResourceResponse {
    public int getStatusCode() {
        return 0;
    }
}
