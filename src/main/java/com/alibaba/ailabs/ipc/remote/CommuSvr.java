/*
 * Server side of the same channel: each instance wraps itself in a CommuStub binder stored in
 * mBinder, and onCommu calls arriving from other processes are forwarded to the overridable
 * onCommu here. The stub substitutes an empty Bundle whenever the handler returns null or throws,
 * so a client's callVoidMethod reports true once the call is delivered.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.utils.Log;

public class CommuSvr extends AbstractCommu {

    public static final String TAG = "CommuSvr";

    private static class CommuStub extends ICommu.Stub {
        private final CommuSvr server;

        public CommuStub(CommuSvr server) {
            this.server = server;
        }

        @Override
        public int getVersion() throws RemoteException {
            AbstractCommu server = this.server;
            return server != null ? server.getVersion() : -1;
        }

        @Override
        public Bundle onCommu(int method, Bundle data) throws RemoteException {
            CommuSvr server = this.server;
            Bundle ret = null;
            try {
                Log.debug(TAG, "onCustomCommu: call method = " + method + ",data = " + data);
                if(data != null) {
                    // Set as on the client side so Parcelables in the incoming data resolve with
                    // this library's classes.
                    data.setClassLoader(this.getClass().getClassLoader());
                }
                ret = server.onCommu(method, data);
            } catch(Exception e) {
                e.printStackTrace();
            }
            return ret == null ? new Bundle() : ret;
        }
    }

    public CommuSvr(Context context, int version) {
        super(context);
        mVersion = version;
        mBinder = new CommuStub(this);
    }

    public CommuSvr(Context context) {
        super(context);
        // With this constructor getVersion reports 0 to remote callers.
        mVersion = 0;
        mBinder = new CommuStub(this);
    }

    /**
     * Default for subclasses to override; it logs the unhandled method and data and returns
     * getBundle called with a null string.
     */
    protected Bundle onCommu(int method, Bundle data) {
        Log.error(TAG, "onCustomCommu: no process, method = " + method + "data = "
                + (data != null ? data.toString() : "null"));
        return getBundle((String) null);
    }
}
