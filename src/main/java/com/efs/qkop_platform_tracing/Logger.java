/*
 * A static logging facade: every level method forwards to the replaceable logger field. That field
 * prints to standard output through DefaultLog until setLogger installs another ILog. The debug
 * flag is only stored and reported; the level methods ignore it, so callers check isDebugEnabled
 * themselves.
 */
package com.efs.qkop_platform_tracing;

public class Logger {

    /**
     * Every logging method dereferences this without a null check, so setLogger must not be given
     * null.
     */
    public static ILog logger = new DefaultLog();

    private static boolean debugEnabled = false;

    public static void setLogger(ILog ilog) {
        logger = ilog;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    public static void info(String tag, String msg) {
        logger.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logger.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logger.d(tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        logger.w(tag, msg, throwable);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        logger.e(tag, msg, throwable);
    }

    public interface ILog {
        void d(String tag, String message);

        void i(String tag, String message);

        void w(String tag, String message);

        void e(String tag, String message);

        void w(String tag, String message, Throwable throwable);

        void e(String tag, String message, Throwable throwable);
    }


    public static class DefaultLog implements ILog {

        @Override
        public void d(String tag, String message) {
            print("D", tag, message);
        }

        @Override
        public void i(String tag, String message) {
            print("I", tag, message);
        }

        @Override
        public void w(String tag, String message) {
            // The two-argument forms pass a null throwable to the three-argument ones, so both
            // share one output path.
            w(tag, message, null);
        }

        @Override
        public void e(String tag, String message) {
            e(tag, message, null);
        }

        /**
         * The throwable is not printed; only the level, tag and message appear, e.g.
         * "[W][WPK.Exporter] text".
         */
        @Override
        public void w(String tag, String message, Throwable throwable) {
            print("W", tag, message);
        }

        @Override
        public void e(String tag, String message, Throwable throwable) {
            print("E", tag, message);
        }

        private void print(String level, String tag, String message) {
            // %n ends each line with the platform line separator.
            System.out.printf("[%s][%s] %s%n", level, tag, message);
        }
    }

}
