/*
 * Creates and holds the plugin manager that CloudGameSdk uses throughout the process.
 * onApplicationCreate first restores Shadow's dynamic runtime when running in the
 * ":cloudgameplugin" process. It then installs the logger factory, but only if Shadow's
 * LoggerFactory is not yet initialised. Only after that does it build a CloudGamePluginManager
 * from the application context. Until a call succeeds, getPluginManager returns null.
 */
package com.tencent.cloudgame.pluginsdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.tencent.cloudgame.pluginsdk.manager.CloudGamePluginManager;
import com.tencent.shadow.core.common.LoggerFactory;
import com.tencent.shadow.dynamic.host.DynamicRuntime;
import com.tencent.shadow.dynamic.host.PluginManager;

public class InitApplication {

    private static PluginManager sPluginManager;

    public static PluginManager getPluginManager() {
        return sPluginManager;
    }

    /**
     * @return -1:loggerFactory为null 0:成功
     */
    public static int onApplicationCreate(Application app, PluginLoggerFactory loggerFactory) {
        // The name checked is the package name plus ":cloudgameplugin", for example
        // "com.example.app:cloudgameplugin".
        if (isProcess(app, app.getPackageName() + ":cloudgameplugin")) {
            DynamicRuntime.recoveryRuntime(app);
        }

        if (loggerFactory != null) {
            // com.tencent.shadow.core.common.LoggerFactory
            if (!LoggerFactory.isInit()) {
                LoggerFactory.setILoggerFactory(loggerFactory);
            }
        } else {
            // A null factory returns here, before the manager is built, so sPluginManager keeps
            // its earlier value, which is null on the first call.
            return -1;
        }

        sPluginManager = new CloudGamePluginManager(app.getApplicationContext());
        return 0;
    }


    private static boolean isProcess(Context context, String processName) {

        String currentProcName = null;
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Finds the running-process entry whose pid matches this process. If none matches,
        // currentProcName stays null and the equals check below returns false.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mActivityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                currentProcName = runningAppProcessInfo.processName;
                break;
            }
        }
        return (processName.equals(currentProcName));
    }
}
