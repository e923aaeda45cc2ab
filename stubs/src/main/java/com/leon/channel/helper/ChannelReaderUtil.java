/*
 * Replacement for the channel reader library: reads the channel written into the installed
 * package file (a zip comment "channel=NAME"); null when there is none.
 */
package com.leon.channel.helper;

import android.content.Context;

import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    private static final String PREFIX = "channel=";

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment != null && comment.startsWith(PREFIX) ? comment.substring(PREFIX.length()).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
