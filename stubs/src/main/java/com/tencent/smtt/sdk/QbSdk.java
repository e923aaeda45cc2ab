/*
 * Stand-in for the X5 web engine (a renderer that cannot be had here). As the X5 SDK does when no
 * X5 core is loaded, its WebView hosts the page on a system WebView and hands the app's calls and
 * clients on to it. No core is installed unless the setting standin.x5Core gives one: then
 * QbSdk.preinstallStaticTbs installs it, getTbsVersion reports it, and a view built after that has
 * an extension that changes nothing shown.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public class QbSdk {
    /** Where the installed core's version is kept, in the app's own storage. */
    private static final String CORE = "standin_x5_core";

    /** The installed core's version; 0 when none is. */
    public static int getTbsVersion(Context context) {
        return context.getSharedPreferences(CORE, Context.MODE_PRIVATE).getInt("version", 0);
    }

    public static void clear(Context context) {
    }

    /**
     * The settings are ignored in this stub, where the SDK applies them when the core starts.
     */
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    /** Installs the core that the app bundles (standin.x5Core gives its version); without one, none. */
    public static boolean preinstallStaticTbs(Context context) {
        String core = System.getProperty("standin.x5Core");
        return core != null && context.getSharedPreferences(CORE, Context.MODE_PRIVATE).edit()
                .putInt("version", Integer.parseInt(core)).commit();
    }
}
