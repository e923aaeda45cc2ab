/*
 * Resolves app cache directories, preferring external cache storage and falling back to internal
 * files storage, and creates them when they are missing. The image and share directories are named
 * subfolders. Splash images share the image directory, which is remembered after the first lookup
 * that returns a directory.
 */
package com.tencent.gps.cloudgame.opera.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.gps.cloudgame.log.WGLog;
import com.tencent.gps.cloudgame.opera.Global;

import java.io.File;

public class FilePath {
    private static final String IMAGE_CACHE_NAME = "imgs";
    private static final String SHARE_CACHE_NAME = "share";


    private static File splashCacheFile;


    /**
     * Returns null only when there is no application context or neither location could be built; a
     * failed external path leaves dir null so that the internal fallback is tried.
     */
    public static File getCacheDir(String cacheName) {
        Context context = Global.getApplicationContext();
        if (context == null) {
            return null;
        }
        File dir = null;
        if (FileUtil.isExternalAvailable()) {
            String dirPath = FileUtil.getExternalCacheDir(Global.getApplicationContext(), cacheName, true);
            if (!TextUtils.isEmpty(dirPath)) {
                try {
                    dir = new File(dirPath);
                } catch (Exception e) {
                }
            }
        }

        // fall back to internal storage when external cache is unavailable
        if (dir == null) {
            try {
                dir = new File(Global.getApplicationContext().getFilesDir(), cacheName);
            } catch (Exception e) {
            }
        }

        if (dir != null) {
            if (!dir.exists()) {
                dir.mkdirs();
                WGLog.i("getImageCacheDir is called");
            }
        }
        return dir;
    }

    public static File getImageCacheDir() {
        return getCacheDir(IMAGE_CACHE_NAME);
    }

    public static File getShareCacheDir() {
        return getCacheDir(SHARE_CACHE_NAME);
    }



    public static String getSplashBitmapPath(String name) {
        return getSplashCacheRootFile().getAbsolutePath() + File.separator + name;
    }

    public static File getSplashBitmapFile() {
        // listFiles() gives null if the directory cannot be read; otherwise the first entry is
        // taken, and File.listFiles() guarantees no particular order.
        File[] files = getSplashCacheRootFile().listFiles();
        File file = null;
        if (files != null && files.length > 0) {
            file = files[0];
        }
        return file;
    }

    public static File getSplashCacheRootFile() {
        // A null result is not cached, so the lookup is retried on the next call.
        if (splashCacheFile == null) {
            splashCacheFile = getImageCacheDir();
        }
        return splashCacheFile;
    }
}
