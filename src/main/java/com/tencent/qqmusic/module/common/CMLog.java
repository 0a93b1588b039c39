package com.tencent.qqmusic.module.common;

import com.tencent.qqmusic.component.log.Logger;

/**
 * Log channels of the common module. Both channels print through {@link Logger}; {@link #setProxy}
 * hands one proxy to all of them.
 */
public final class CMLog {

    /** A channel with the short level names the module's files use. */
    public static class Channel extends Logger {
        public Channel(String tag) {
            super(tag);
        }

        public void d(String tag, String msg) {
            debug(tag, msg);
        }

        public void d(String tag, String msg, Throwable tr) {
            debug(tag, msg + "\n" + tr);
        }

        public void i(String tag, String msg) {
            info(tag, msg);
        }

        public void w(String tag, String msg) {
            error(tag, msg);
        }

        public void warn(String tag, String msg) {
            error(tag, msg);
        }

        public void e(String tag, String msg) {
            error(tag, msg);
        }

        public void e(String tag, String msg, Throwable tr) {
            error(tag, msg, tr);
        }
    }

    public static final Channel logger = new Channel("common");

    public static final Channel instance = new Channel("common-instance");

    private CMLog() {
    }

    public static void setProxy(Logger.LogProxy proxy) {
        logger.setProxy(proxy);
        instance.setProxy(proxy);
    }

    public static void i(String tag, String msg) {
        logger.info(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        logger.error(tag, tr);
    }
}
