/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). As the X5 SDK does when no
 * X5 core is loaded, its WebView hosts the page on a system WebView and hands the app's calls and
 * clients on to it. No core is installed unless the setting standin.x5Core gives one: then
 * QbSdk.preinstallStaticTbs installs it, getTbsVersion reports it, and a view built after that has
 * an extension that changes nothing shown.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static final CookieSyncManager INSTANCE = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return INSTANCE;
    }

    public static CookieSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
    }

    public void stopSync() {
    }
}
