/*
 * Declares how listeners subscribe to and unsubscribe from Activity results, where each result
 * carries its request code, result code and returned Intent.
 */
package com.alibaba.wow.oneservice.core.context;

import android.app.Activity;
import android.content.Intent;

public interface OnActivityResultManager {

    interface OnActivityResultListener {
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }

    void addOnActivityResultListener(OnActivityResultListener listener);
    void removeOnActivityResultListener(OnActivityResultListener listener);
}
