package com.tencent.gps.cloudgame.opera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this device and app: ANDROID_ID, or where the system gives none a random id kept
 * in the app's preferences.
 */
public class DeviceIdUtil {
    private static final String PREFERENCE = "opera_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A non-empty ANDROID_ID always wins, even over an id saved earlier.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = PreferenceUtil.getGlobalPreference(context, PREFERENCE);
        id = preferences.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes is 32 hex characters. It is written with apply, so the
            // write is asynchronous.
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
