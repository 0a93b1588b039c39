package com.alipay.glass;

import com.alipay.glass.log.Log;

/** The step a demo run of the pay flow has reached (STEP_GLASS_SCAN_SUCCESS, ...). */
public class DemoMode {
    private static final String TAG = "DemoMode";
    private static final DemoMode INSTANCE = new DemoMode();
    private volatile String step;

    public static DemoMode getInstance() {
        return INSTANCE;
    }

    public void updateState(String newStep) {
        Log.i(TAG, "updateState " + step + " -> " + newStep);
        step = newStep;
    }

    public void reset() {
        step = null;
    }
}
