/*
 * Collects the app's custom permission names as string constants, each in the
 * com.tencent.gps.cloudgame.opera namespace, so callers need not repeat the literals.
 */
package com.tencent.gps.cloudgame.opera;

public final class Manifest {

    /**
     * The constants are referenced as Manifest.permission.NAME, the same shape as the platform's
     * android.Manifest.permission.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tencent.gps.cloudgame.opera.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.tencent.gps.cloudgame.opera.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.tencent.gps.cloudgame.opera.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.tencent.gps.cloudgame.opera.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.tencent.gps.cloudgame.opera.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.tencent.gps.cloudgame.opera.permission.PUSH_WRITE_PROVIDER";
        public static final String XGPUSH_RECEIVE = "com.tencent.gps.cloudgame.opera.permission.XGPUSH_RECEIVE";
    }
}
