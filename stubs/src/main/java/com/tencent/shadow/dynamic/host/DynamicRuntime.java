/*
 * Stand-in for the plug-in framework (a host program that cannot be had here): the cloud-game
 * plug-in is installed from its zip and its service runs in this process.
 */
package com.tencent.shadow.dynamic.host;

import android.content.Context;

public class DynamicRuntime {

    /**
     * The plug-in runs in the host's own process here, so there is no runtime to recover.
     */
    public static boolean recoveryRuntime(Context context) {
        return false;
    }
}
