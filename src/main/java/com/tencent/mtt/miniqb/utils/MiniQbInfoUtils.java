/*
 * Holds fixed MiniQb version constants and assembles them into a raw version string and a dotted
 * display name, plus a static UA value that callers store and read back.
 */
package com.tencent.mtt.miniqb.utils;

public class MiniQbInfoUtils {
    public static final String APP_VERSION_UA = "02";     // UA 号
    public static final String APP_VERSION_REVISE = "04"; // 修正版本 号
    public static final String APP_BUILD = "2031";        // 编译号
    // 编译时间： 年（4）月(2）日（2）时(2）分(2)秒（2）
    public static final String APP_RELEASE_TIME = "20200915130742";
    /**
     * Stays null until setMiniQBUA runs; it is public and non-final, so any code can also
     * overwrite it directly.
     */
    public static String mUA = null;

    /**
     * 获得完整的Miniqb的版本号
     * @return String
     */
    public static String getWholeMiniQbVersion() {
        // Plain concatenation, giving "02042031(20200915130742)".
        return APP_VERSION_UA + APP_VERSION_REVISE + APP_BUILD + "(" + APP_RELEASE_TIME + ")";
    }

    /**
     * 获得Miniqb对外显示的名称
     * 例：2.4.2031
     * @return String
     */
    public static String getWholeMiniQbVersionName() {
        String ua = APP_VERSION_UA;
        // Only one leading zero is dropped, so "02" becomes "2" and "04" becomes "4", giving
        // "2.4.2031"; "00" would become "0".
        if (ua.startsWith("0")) {
            ua = ua.substring(1);
        }
        String revise = APP_VERSION_REVISE;
        if (revise.startsWith("0")) {
            revise = revise.substring(1);
        }
        return ua + "." + revise + "." + APP_BUILD;
    }

    /**
     * 获得Miniqb 打包编号
     * @return String
     */
    public static String getBuilderNo() {
        return APP_BUILD;
    }

    public static void setMiniQBUA(String ua) {
        mUA = ua;
    }

    public static String getMiniQBUA() {
        return mUA;
    }

    public static String getMiniQBBuildTime() {
        return APP_RELEASE_TIME;
    }
}
