package com.tencent.gps.cloudgame.log;

import android.content.Context;

/**
 * The application context the log needs for its files, set by WGLog.init.
 */
class ComponentContext {
    private static volatile Context context;

    static void setContext(Context cxt) {
        // Keeps the application context so a passed Activity is not held, and falls back to cxt
        // when it has none.
        context = cxt == null ? null : cxt.getApplicationContext() != null ? cxt.getApplicationContext() : cxt;
    }

    static Context getContext() {
        return context;
    }
}
