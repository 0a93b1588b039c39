// Stand-in for the AMap core SDK's request signer (com.amap.apis.utils.core.ClientInfo): a time
// stamp and an MD5 signature over package, time stamp and parameter string.
package com.amap.apis.utils.core;

import android.content.Context;

public class ClientInfo {
    public static String m() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String l(Context context, String timeStamp, String params) {
        return Utils.md5(context.getPackageName() + ":" + timeStamp + ":" + params);
    }
}
