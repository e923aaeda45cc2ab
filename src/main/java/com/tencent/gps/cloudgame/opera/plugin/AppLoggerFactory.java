/*
 * Plugs an Android-logcat backend into the plugin SDK's logger factory, so each named logger
 * writes its messages with that name as the log tag.
 */
package com.tencent.gps.cloudgame.opera.plugin;

import android.util.Log;

import com.tencent.cloudgame.pluginsdk.PluginLoggerFactory;

public class AppLoggerFactory extends PluginLoggerFactory {

    @Override
    public PluginLogger getPluginLogger(String name) {
        // Each call builds a new logger; instances are not cached.
        return new AppLogger(name);
    }

    public class AppLogger extends PluginLogger {

        AppLogger(String name) {
            super(name);
        }

        @Override
        public void log(int level, String msg, Throwable t) {
            // Level 1 maps to error, 2 to warn, 3 to info, and 4 and 5 to debug; any other level
            // is dropped. The throwable is logged only for levels 1 and 2 and is ignored for 3 to
            // 5.
            switch (level) {
                case 1:
                    if (t == null) {
                        Log.e(name, msg);
                    } else {
                        Log.e(name, msg, t);
                    }
                    break;
                case 2:
                    if (t == null) {
                        Log.w(name, msg);
                    } else {
                        Log.w(name, msg, t);
                    }
                    break;
                case 3:
                    Log.i(name, msg);
                    break;
                case 4:
                case 5:
                    Log.d(name, msg);
                    break;
            }
        }
    }
}
