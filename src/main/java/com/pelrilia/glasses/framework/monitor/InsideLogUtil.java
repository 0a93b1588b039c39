package com.pelrilia.glasses.framework.monitor;

import android.content.Context;

import com.pelrilia.glasses.framework.inside.log.biz.ContextManager;
import com.pelrilia.glasses.framework.log.Logger;

import java.util.Map;

/**
 * Sets up the inside log: the Context its fields read from and the extra values added to each line.
 */
public class InsideLogUtil {
    private static final String TAG = "InsideLogUtil";
    private static Map<String, String> sExtInfo;

    public static void init(Context context, Map<String, String> extInfo) {
        if (context != null) {
            ContextManager.setLogContext(new ContextManager.LogContext(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context));
        }
        sExtInfo = extInfo;
        Logger.debug(TAG, "init, extInfo = " + extInfo);
    }
}
