/*
 * Forwards wake-up permission checks to a wrapped listener and answers false when none was given.
 */
package com.alibaba.ailabs.geniesdk.client;

public class NativeSetWakeUpStatus implements ISetWakeUpListener {

    private static final String TAG = "GetWakeUpStatus";
    public ISetWakeUpListener mSetWakeUpListener;

    public NativeSetWakeUpStatus(ISetWakeUpListener setWakeUpListener) {
        mSetWakeUpListener = setWakeUpListener;
    }

    @Override
    public boolean couldWakeUp(int sessionId) {
        // A null listener makes wake-up refused instead of raising an error.
        if (mSetWakeUpListener != null){
            return mSetWakeUpListener.couldWakeUp(sessionId);
        }
        return false;
    }

}
