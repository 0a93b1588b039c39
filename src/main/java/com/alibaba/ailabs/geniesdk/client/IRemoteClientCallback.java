package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;

/**
 * A voice client in another process, reached through its binder.
 */
public interface IRemoteClientCallback {
    Bundle asrToClient(int method, Bundle data);

    String getAppContextData();

    IBinder getBinder();

    ClientReturn handleASRCommand(Bundle bundle);

    void onASRStatusUpdate(Bundle bundle);
}
