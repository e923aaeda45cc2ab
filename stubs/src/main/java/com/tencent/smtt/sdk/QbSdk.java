/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). It reports no X5 core:
 * QbSdk.getTbsVersion is 0 and WebView.getX5WebViewExtension() is null, so the app takes its own
 * "X5 core not available" path and runs on the system WebView. The view itself shows nothing.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {
    /** No X5 core is installed. */
    public static int getTbsVersion(Context context) {
        return 0;
    }

    public static void clear(Context context) {
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static boolean preinstallStaticTbs(Context context) {
        return false;
    }
}
