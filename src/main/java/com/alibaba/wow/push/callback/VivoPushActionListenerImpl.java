/*
 * Waits for the vivo push client to change state after it is started. On state 0 it reads regId
 * from the PushClient obtained for the stored Context and reports it through AssistManager; any
 * other state is only logged as an error.
 */
package com.alibaba.wow.push.callback;

import android.content.Context;

import com.alibaba.wow.push.utils.PushLog;
import com.alibaba.wow.push_assist.agoo_assist.AssistManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * @ClassName: VivoPushActionListenerImpl
 * @Description: VivoPushActionListener impl
 */
public class VivoPushActionListenerImpl implements IPushActionListener {
    private final Context context;

    public VivoPushActionListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onStateChanged(int state) {
        // State 0 is the only value that leads to a token report; a value such as 1 just writes
        // "vivo state error. state is 1".
        if (state == 0) {
            PushClient pushClient = PushClient.f(context);
            String regId = pushClient.g();
            AssistManager.reportToken(regId);
        } else {
            PushLog.logError("ManufacturerPushCallback", "vivo state error. state is " + state);
        }
    }
}
