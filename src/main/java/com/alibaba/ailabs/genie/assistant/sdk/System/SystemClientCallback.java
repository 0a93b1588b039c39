/*
 * Serves calls coming back from the system context server: method 1 returns the string from the
 * registered OnSystemContextListener under "context". SystemContextManager.registerListener
 * creates this object.
 */
package com.alibaba.ailabs.genie.assistant.sdk.System;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

class SystemClientCallback extends CommuSvr {
    private static final String TAG = "AgmcPlayerCallback";
    private OnSystemContextListener listener;

    SystemClientCallback(Context context, OnSystemContextListener listener1) {
        super(context);
        this.listener = listener1;
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        // A missing listener or any other method code gets AbstractCommu.getBundle(false) instead.
        if (this.listener == null || method != 1) {
            return AbstractCommu.getBundle(false);
        }

        String context = this.listener.onGetSystemContext();
        Bundle bundle = new Bundle();
        bundle.putString("context",context);
        return bundle;
    }
}
