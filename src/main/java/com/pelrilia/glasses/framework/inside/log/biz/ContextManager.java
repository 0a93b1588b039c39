package com.pelrilia.glasses.framework.inside.log.biz;

import android.content.Context;

import com.pelrilia.glasses.framework.ApplicationAgent;

/** Where the inside log gets its Context: the one set with setLogContext, else the glasses framework's application. */
public class ContextManager {
    /** The Context the log fields read device and app facts from. */
    public static class LogContext {
        private final Context context;

        public LogContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    private static volatile LogContext sLogContext;

    public static void setLogContext(LogContext logContext) {
        sLogContext = logContext;
    }

    public static LogContext getLogContext() {
        LogContext c = sLogContext;
        if (c == null) {
            c = new LogContext(ApplicationAgent.getInstance().getApplicationContext());
        }
        return c;
    }
}
