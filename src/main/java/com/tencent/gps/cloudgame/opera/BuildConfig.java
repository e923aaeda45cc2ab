package com.tencent.gps.cloudgame.opera;

/**
 * What the Android build generates for this package; BUILD_TYPE "release" is what users run.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
