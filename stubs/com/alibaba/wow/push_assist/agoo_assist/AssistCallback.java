// Stand-in for the push-assist module's callback: AssistManager calls the method that starts the
// vendor channel of this phone (Honor, Huawei, Xiaomi, OPPO, vivo), with that vendor's keys.
package com.alibaba.wow.push_assist.agoo_assist;

import android.content.Context;

public interface AssistCallback {
    /** Honor */
    void onStart(Context context);

    /** Huawei, with its app id */
    void onRegistered(Context context, String appId);

    /** Xiaomi, with its app id and key */
    void onNotificationOpened(Context context, String appKey, String appSecret);

    /** OPPO, with its app key and secret */
    void onNotificationReceived(Context context, String appKey, String appSecret);

    /** vivo */
    void onStop(Context context);
}
