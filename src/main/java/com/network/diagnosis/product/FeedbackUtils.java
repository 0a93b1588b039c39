/*
 * Reports a network diagnosis scene to the diagnose interface with a fixed error code, so that the
 * scene engine can react to a user feedback request.
 */
package com.network.diagnosis.product;

import anet.channel.util.ALog;

import com.taobao.android.IDiagnoseInterface;
import com.taobao.android.diagnose.scene.engine.api.Facts;

class FeedbackUtils {

    private static final String TAG = "FeedbackUtils";
    private static final String sceneName = "network_diagnosis";
    private static final int errorCode = -999;

    /**
     * trigger scene
     */
    public static boolean triggerScene() {
        try {
            Facts facts = new Facts();
            facts.e("errcode", errorCode);
            IDiagnoseInterface.d().g(sceneName, facts);
            return true;
        } catch (Throwable throwable) {
            // Any failure is logged and turned into a false return, so callers never see an
            // exception.
            ALog.d(TAG, "sceneTrigger failed !", null, throwable);
        }
        return false;
    }

}
