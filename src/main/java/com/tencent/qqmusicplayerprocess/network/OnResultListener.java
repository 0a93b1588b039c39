package com.tencent.qqmusicplayerprocess.network;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Gets the response of a network request. */
public interface OnResultListener {
    void onResult(CommonResponse response) throws RemoteException;

    /** A listener in this process; asBinder hands the object itself. */
    abstract class Stub extends Binder implements OnResultListener, IInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
