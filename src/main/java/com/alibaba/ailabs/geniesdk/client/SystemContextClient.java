package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * The registered system-context provider in the client app, called through its binder.
 */
public class SystemContextClient extends CommuClient {

    public SystemContextClient(Context context, IBinder binder, BinderDeathListener listener) {
        super(context, binder, listener);
        linkToDeath();
    }

    /** Asks the client for its system context; the answer carries it under "context". */
    public Bundle onGetSystemContext(int method, Bundle data) {
        return callMethod(method, data);
    }
}
