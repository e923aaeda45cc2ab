/*
 * Stand-in for the plug-in framework (a host program that cannot be had here): the cloud-game
 * plug-in is installed from its zip and its service runs in this process.
 */
package com.tencent.shadow.core.common;

/**
 * Holds the host's logger factory. A logger taken before the factory is set passes its lines on
 * once it is, and drops them until then.
 */
public class LoggerFactory {
    private static volatile ILoggerFactory factory;

    public static boolean isInit() {
        return factory != null;
    }

    public static void setILoggerFactory(ILoggerFactory loggerFactory) {
        factory = loggerFactory;
    }

    public static ILoggerFactory getILoggerFactory() {
        return factory;
    }

    public static Logger getLogger(final Class<?> clazz) {
        return new Logger() {
            private Logger delegate() {
                ILoggerFactory current = factory;
                return current == null ? null : current.getLogger(clazz.getSimpleName());
            }

            @Override
            public boolean isInfoEnabled() {
                Logger logger = delegate();
                return logger != null && logger.isInfoEnabled();
            }

            @Override
            public void info(String msg) {
                Logger logger = delegate();
                if (logger != null) {
                    logger.info(msg);
                }
            }

            @Override
            public boolean isErrorEnabled() {
                Logger logger = delegate();
                return logger != null && logger.isErrorEnabled();
            }

            @Override
            public void error(String msg) {
                Logger logger = delegate();
                if (logger != null) {
                    logger.error(msg);
                }
            }
        };
    }
}
