package com.alipay.log;

import android.content.Context;
import android.util.Pair;

import com.alipay.android.phone.inside.log.RequestProxy;
import com.alipay.glass.log.Log;

/**
 * Business event log of the glass SDK. A record is "event|arg1|arg2|...|key=value"; it goes to the
 * proxy when one is set (a glass without network sends it over the device link), else to the log.
 */
public class InsideLogUtil {
    private static final String TAG = "InsideLog";
    private static volatile RequestProxy sProxy;
    private static volatile GlassLogContextImpl sLogContext;
    private static volatile Context sContext;

    public static void init(Context context, RequestProxy proxy) {
        init(context, proxy, null);
    }

    public static void init(Context context, RequestProxy proxy, GlassLogContextImpl logContext) {
        sContext = context;
        sProxy = proxy;
        sLogContext = logContext;
    }

    public static void submitEvent(String event, Object... args) {
        StringBuilder sb = new StringBuilder();
        GlassLogContextImpl ctx = sLogContext;
        if (ctx != null) {
            sb.append(ctx.header()).append('|');
        }
        sb.append(event);
        for (Object a : args) {
            sb.append('|');
            if (a instanceof Pair) {
                Pair<?, ?> p = (Pair<?, ?>) a;
                sb.append(p.first).append('=').append(p.second);
            } else {
                sb.append(a);
            }
        }
        String record = sb.toString();
        RequestProxy proxy = sProxy;
        if (proxy != null && proxy.proxy(record)) {
            return;
        }
        Log.i(TAG, record);
    }

    /** A record forwarded from the glass over the device link. */
    public static void uploadLog(String data) {
        Log.i(TAG, "glass|" + data);
    }

    /** A phone-side log line sent to the glass SDK. */
    public static void submitPhoneLog(String data) {
        Log.i(TAG, "phone|" + data);
    }
}
