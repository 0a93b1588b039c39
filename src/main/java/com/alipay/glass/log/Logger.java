package com.alipay.glass.log;

/** Output of the glass SDK's {@link Log}; a host may replace it with Log.setLogger. */
public abstract class Logger {
    public abstract int verbose(String tag, String msg);

    public abstract int debug(String tag, String msg);

    public abstract int info(String tag, String msg);

    public abstract int warn(String tag, String msg);

    public abstract int error(String tag, String msg);

    public abstract String getStackTraceString(Throwable tr);
}
