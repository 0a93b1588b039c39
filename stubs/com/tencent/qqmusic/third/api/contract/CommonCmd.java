// Stand-in for the QQ Music app's remote API contract (com.tencent.qqmusic.third.api.contract): the
// commands that start the QQ Music app (process start, authorisation). Member names are those the
// callers use. Without the app installed every command answers "not available" (non-zero / no launch).
package com.tencent.qqmusic.third.api.contract;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class CommonCmd {
    private static final String QQ_MUSIC_PACKAGE = "com.tencent.qqmusic";
    private static final int CODE_OK = 0;
    private static final int CODE_APP_MISSING = 1;

    private CommonCmd() {
    }

    private static Intent launchIntent(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(QQ_MUSIC_PACKAGE);
    }

    /** Starts the QQ Music app process for the caller; 0 when it was started. */
    public static int o(Context context, String callerPackage, String appId, String sdkKey) {
        Intent intent = launchIntent(context);
        if (intent == null) {
            return CODE_APP_MISSING;
        }
        intent.putExtras(h(context, callerPackage, appId, sdkKey, "", false, ""));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return CODE_OK;
    }

    /** Opens the QQ Music app to authorise the caller; 0 when it was opened. */
    public static int q(Context context, String appId, String callerPackage, String encryptString,
                        String sdkKey, String callbackUrl) {
        Intent intent = launchIntent(context);
        if (intent == null) {
            return CODE_APP_MISSING;
        }
        intent.putExtras(h(context, callerPackage, appId, sdkKey, encryptString, true, callbackUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return CODE_OK;
    }

    /** Builds the authorisation command that the QQ Music app reads. */
    public static Bundle h(Context context, String callerPackage, String appId, String sdkKey,
                           String encryptString, boolean openApp, String callbackUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("callerPackageName", callerPackage);
        bundle.putString("appId", appId);
        bundle.putString("sdkKey", sdkKey);
        bundle.putString("encryptString", encryptString);
        bundle.putBoolean("openApp", openApp);
        bundle.putString("callbackUrl", callbackUrl);
        return bundle;
    }
}
