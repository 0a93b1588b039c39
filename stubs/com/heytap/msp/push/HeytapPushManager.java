// Stand-in for the OPPO (HeyTap) push SDK. No vendor push service runs here: registering answers
// through onError that the service is not available.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {
    public static final int ERROR_SERVICE_NOT_AVAILABLE = -2;
    private static boolean debug;

    /** init(context, debug log) */
    public static void u(Context context, boolean needLog) {
        debug = needLog;
    }

    /** register(context, appKey, appSecret, callback) */
    public static void A(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        if (debug) {
            Log.d("HeytapPush", "register " + appKey + ": no push service");
        }
        if (callback != null) {
            callback.onError(ERROR_SERVICE_NOT_AVAILABLE, "HeyTap push service not available");
        }
    }
}
