package com.tencent.cloudgame.pluginsdk;

import com.tencent.shadow.core.common.ILoggerFactory;
import com.tencent.shadow.core.common.Logger;

/**
 * The host's logging for the SDK and the plug-in framework: levels 1 error, 2 warn, 3 info,
 * 4 debug, 5 trace.
 */
public abstract class PluginLoggerFactory implements ILoggerFactory {

    /**
     * Subclasses return the logger for name; getLogger hands back this same object.
     */
    public abstract PluginLogger getPluginLogger(String name);

    @Override
    public Logger getLogger(String name) {
        return getPluginLogger(name);
    }

    public abstract static class PluginLogger implements Logger {
        protected String name;

        protected PluginLogger(String name) {
            // A null name falls back to the tag "CloudGameSdk".
            this.name = name == null ? "CloudGameSdk" : name;
        }

        /**
         * Every Logger method shown ends up here; t is null for the info and error calls below.
         */
        public abstract void log(int level, String msg, Throwable t);

        @Override
        public boolean isInfoEnabled() {
            // Always reports enabled, so any level filtering has to happen in log.
            return true;
        }

        @Override
        public void info(String msg) {
            log(3, msg, null);
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        public void error(String msg) {
            log(1, msg, null);
        }
    }
}
