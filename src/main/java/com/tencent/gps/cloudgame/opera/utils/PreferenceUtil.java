/*
 * Opens the named preferences file in private mode, readable only by this app.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    public static SharedPreferences getGlobalPreference(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
