package com.alipay.glass.apse;

import com.alipay.glass.log.Log;

/**
 * Device stand-in: bridge to the glasses' system manager (pay state light, system ringtones). No
 * glasses system service exists here, so it keeps the last pay state and reports ringtones as not played.
 */
public class GlassMgrHelper {
    private static final String TAG = "GlassMgrHelper";
    private static final GlassMgrHelper INSTANCE = new GlassMgrHelper();
    private volatile int alipayState;

    public static GlassMgrHelper getInstance() {
        return INSTANCE;
    }

    /** 0 idle, 1 paying, 2 paid (as the SDK reports it). */
    public void alipayStateChanged(int state) {
        alipayState = state;
        Log.i(TAG, "alipayStateChanged " + state);
    }

    public int getAlipayState() {
        return alipayState;
    }

    /** False: there is no glasses system service to play the ringtone. */
    public boolean invokePlayRingtone(int index, boolean looping, int action) {
        Log.w(TAG, "invokePlayRingtone index=" + index + " looping=" + looping + " action=" + action + ": no glasses service");
        return false;
    }
}
