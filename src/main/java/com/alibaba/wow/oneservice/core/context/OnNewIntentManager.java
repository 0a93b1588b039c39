/*
 * Declares how listeners subscribe to and unsubscribe from new Intents, where each listener is
 * given the Activity and the Intent it received.
 */
package com.alibaba.wow.oneservice.core.context;

import android.app.Activity;
import android.content.Intent;

public interface OnNewIntentManager {

    interface OnNewIntentListener {
        void onNewIntent(Activity activity, Intent intent);
    }

    void addOnNewIntentListener(OnNewIntentListener listener);
    void removeOnNewIntentListener(OnNewIntentListener listener);
}
