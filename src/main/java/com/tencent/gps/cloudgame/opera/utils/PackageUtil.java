/*
 * Reads this app's installed version name, or an empty string when the package lookup fails.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
