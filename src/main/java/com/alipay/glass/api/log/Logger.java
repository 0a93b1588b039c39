/*
 * Abstract logger that filters by a minimum level before calling five subclass primitives
 * (verbose, debug, info, warn, error) and a subclass stack-trace formatter. Each d, e, i, v or w
 * overload passes only when LOG_LEVEL is at or below its own level and then returns the
 * primitive's result. Otherwise it returns -1 without calling the subclass. The upload flag is
 * only stored and reported here.
 */
package com.alipay.glass.api.log;

public abstract class Logger {

    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    /**
     * Minimum level that passes; starting at VERBOSE lets every call through. After
     * setLogLevel(WARN), i checks 5 <= 4 and returns -1, while w (5 <= 5) and e (5 <= 6) still
     * log.
     */
    private int LOG_LEVEL = VERBOSE;
    private boolean uploadEnabled = false;

    public abstract int info(String tag, String msg);

    public abstract int verbose(String tag, String msg);

    public abstract int debug(String tag, String msg);

    public abstract int error(String tag, String msg);

    public abstract int warn(String tag, String msg);

    public int d(String tag, String msg) {
        if (LOG_LEVEL <= DEBUG) {
            return debug(tag, msg);
        }
        return -1;
    }

    public int e(String tag, String msg) {
        if (LOG_LEVEL <= ERROR) {
            return error(tag, msg);
        }
        return -1;
    }

    public int i(String tag, String msg) {
        if (LOG_LEVEL <= INFO) {
            return info(tag, msg);
        }
        return -1;
    }

    public int v(String tag, String msg) {
        if (LOG_LEVEL <= VERBOSE) {
            return verbose(tag, msg);
        }
        return -1;
    }

    public int w(String tag, String msg) {
        if (LOG_LEVEL <= WARN) {
            return warn(tag, msg);
        }
        return -1;
    }

    /**
     * These overloads join the message and stack trace with a newline. The trace is built only
     * once the level check passes, so filtered calls do no formatting.
     */
    public int d(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL <= DEBUG) {
            return debug(tag, msg + "\n" + getStackTraceString(tr));
        }
        return -1;
    }

    public int e(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL <= ERROR) {
            return error(tag, msg + "\n" + getStackTraceString(tr));
        }
        return -1;
    }

    public int i(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL <= INFO) {
            return info(tag, msg + "\n" + getStackTraceString(tr));
        }
        return -1;
    }

    public int v(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL <= VERBOSE) {
            return verbose(tag, msg + "\n" + getStackTraceString(tr));
        }
        return -1;
    }

    public int w(String tag, String msg, Throwable tr) {
        if (LOG_LEVEL <= WARN) {
            return warn(tag, msg + "\n" + getStackTraceString(tr));
        }
        return -1;
    }

    /**
     * Without a message, the stack-trace text alone becomes the log message.
     */
    public int d(String tag, Throwable tr) {
        if (LOG_LEVEL <= DEBUG) {
            return debug(tag, getStackTraceString(tr));
        }
        return -1;
    }

    public int e(String tag, Throwable tr) {
        if (LOG_LEVEL <= ERROR) {
            return error(tag, getStackTraceString(tr));
        }
        return -1;
    }

    public int i(String tag, Throwable tr) {
        if (LOG_LEVEL <= INFO) {
            return info(tag, getStackTraceString(tr));
        }
        return -1;
    }

    public int v(String tag, Throwable tr) {
        if (LOG_LEVEL <= VERBOSE) {
            return verbose(tag, getStackTraceString(tr));
        }
        return -1;
    }

    public int w(String tag, Throwable tr) {
        if (LOG_LEVEL <= WARN) {
            return warn(tag, getStackTraceString(tr));
        }
        return -1;
    }

    protected abstract String getStackTraceString(Throwable tr);

    /**
     * Nothing in this class reads the flag besides isUploadEnabled.
     */
    public void enableUpload(boolean enabled) {
        uploadEnabled = enabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    /**
     * Accepts only 2 through 7; anything else throws before LOG_LEVEL changes. ASSERT (7) silences
     * all five levels, since even ERROR is 6.
     */
    public void setLogLevel(int level) {
        if (level < VERBOSE || level > ASSERT) {
            throw new RuntimeException("The level value should between [" + VERBOSE + " , " + ASSERT + "]");
        }
        LOG_LEVEL = level;
    }
}
