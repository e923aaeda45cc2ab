/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). It reports no X5 core:
 * QbSdk.getTbsVersion is 0 and WebView.getX5WebViewExtension() is null, so the app takes its own
 * "X5 core not available" path and runs on the system WebView. The view itself shows nothing.
 */
package com.tencent.smtt.sdk;

/** Settings that are kept and change nothing: nothing renders. */
public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private String userAgent = "";
    private int mixedContentMode;

    public void setJavaScriptEnabled(boolean enabled) {
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
    }

    public void setAllowFileAccess(boolean allow) {
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
    }

    public void setSupportZoom(boolean support) {
    }

    public void setBuiltInZoomControls(boolean enabled) {
    }

    public void setUseWideViewPort(boolean use) {
    }

    public void setSupportMultipleWindows(boolean support) {
    }

    public void setDisplayZoomControls(boolean enabled) {
    }

    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setMixedContentMode(int mode) {
        mixedContentMode = mode;
    }

    public int getMixedContentMode() {
        return mixedContentMode;
    }

    public void setDomStorageEnabled(boolean enabled) {
    }

    public void setGeolocationEnabled(boolean enabled) {
    }

    public void setAppCacheMaxSize(long size) {
    }

    public void setPluginState(PluginState state) {
    }

    public void setCacheMode(int mode) {
    }

    public String getUserAgentString() {
        return userAgent;
    }

    public void setUserAgentString(String ua) {
        userAgent = ua == null ? "" : ua;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
    }
}
