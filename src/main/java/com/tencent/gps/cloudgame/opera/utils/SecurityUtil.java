package com.tencent.gps.cloudgame.opera.utils;

/**
 * The app unhides its own embedded settings with this. By the owner's rule no decoder for them is
 * written here: it refuses, and the caller goes on without those settings.
 */
public class SecurityUtil {

    public static String aesDecrypt(String key, String data) throws Exception {
        // Always throws, whatever the key and data; callers must catch this and go on without the
        // settings.
        throw new UnsupportedOperationException("hidden app settings are not decoded in this build");
    }
}
