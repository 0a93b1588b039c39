// Stand-in for the Xiaomi push SDK: no MiPush service here; registering is only logged and no
// register id ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    /** registerPush(context, appId, appKey) */
    public static void Q(Context context, String appId, String appKey) {
        Log.d("MiPush", "register " + appId + ": no push service");
    }
}
