/*
 * Rejects taps that come less than 500 ms after the last accepted one.
 */
package com.tencent.gps.cloudgame.opera.utils;

public class ClickUtils {

    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime < 500L) {
            return true;
        }
        // Only accepted clicks move the reference time, so taps at 1000, 1400 and 1600 ms return
        // false, true and false.
        lastClickTime = currentClickTime;
        return false;
    }


}
