/*
 * Wraps another OnMmiEventCallback so that dispatch never throws. A null delegate, or an exception
 * from it, yields a null response; otherwise the delegate's response is returned unchanged.
 */
package com.alibaba.ailabs.geniesdk.event;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;

/**
 * Native Mmi Event Callback
 */

public class NativeMmiEventCallback implements OnMmiEventCallback {
    private OnMmiEventCallback mOnMmiEventCallback;

    public NativeMmiEventCallback(OnMmiEventCallback callback) {
        mOnMmiEventCallback = callback;
    }

    @Override
    public MmiEventResponse onDispatchEvent(MmiEvent mmiEvent) {

        MmiEventResponse response = null;
        try {
            if (mOnMmiEventCallback != null) {
                response = mOnMmiEventCallback.onDispatchEvent(mmiEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
