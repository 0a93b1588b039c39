/*
 * Client side of a binder call channel: each call* method goes through getCommu, which reuses the
 * stored binder while it is alive and otherwise asks onGetCommu for a new one. It then invokes
 * onCommu on the remote ICommu and unpacks the returned Bundle with an inherited helper. A missing
 * or dead binder or a failed call becomes a null Bundle rather than an exception. Subclasses
 * supply the binder lookup by overriding onGetCommu.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;

public class CommuClient extends AbstractCommu {

    public CommuClient(Context context, IBinder binder, BinderDeathListener listener) {
        super(context);
        setBinder(binder);
        setBinderDeathListener(listener);
    }

    public CommuClient(Context context, BinderDeathListener listener) {
        this(context, null, listener);
    }

    public CommuClient(Context context) {
        this(context, null, null);
    }

    /**
     * Example: if the stored binder's process has died, onGetCommu is asked again; a live result
     * replaces the stored binder so later calls skip the lookup, while a null or dead result makes
     * this return null.
     */
    private ICommu getCommu() {
        IBinder binder = getBinder();
        if(binder == null || !binder.isBinderAlive()) {
            binder = onGetCommu(mContext);
            if(binder == null || !binder.isBinderAlive()) {
                return null;
            } else {
                setBinder(binder);
            }
        }
        return ICommu.Stub.asInterface(binder);
    }

    /**
     * Runs callVoidMethod later on the Router handler's thread; the caller gets no result and
     * cannot tell whether the call reached the remote side.
     */
    public void callAsynMethod(final int method, final Bundle data) {
        Router.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callVoidMethod(method, data);
            }
        });
    }

    public IBinder callBinderMethod(int method, Bundle data) {
        Bundle ret = callMethod(method, data);
        return getBinder(ret);
    }

    public boolean callBooleanMethod(int method, Bundle data) {
        Bundle ret = callMethod(method, data);
        return getBoolean(ret);
    }

    /**
     * The class loader is set so Parcelable values in the outgoing Bundle resolve with this
     * library's classes; any exception from the remote call is printed and yields null.
     */
    public Bundle callMethod(int method, Bundle data) {
        ICommu commu = getCommu();
        if(commu == null || !commu.asBinder().isBinderAlive()) {
            return null;
        }
        try {
            if(data != null) {
                data.setClassLoader(this.getClass().getClassLoader());
            }
            return commu.onCommu(method, data);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T extends Parcelable> T callObjectMethod(int method, Bundle data) {
        Bundle ret = callMethod(method, data);
        return getObject(ret);
    }

    public String callStringMethod(int method, Bundle data) {
        Bundle ret = callMethod(method, data);
        return getString(ret);
    }

    /**
     * @return true表示调用成功，false表示失败，失败原因可能是binder已经死亡
     */
    public boolean callVoidMethod(int method, Bundle data) {
        Bundle ret = callMethod(method, data);
        return ret != null;
    }

    @Override
    public int getVersion() {
        // 2140052906: version not fetched from the remote side yet
        if(mVersion == 2140052906) {
            // Any failure, including getCommu returning null, leaves mVersion at the sentinel, so
            // the next call tries again.
            try {
                ICommu commu = getCommu();
                mVersion = commu.getVersion();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return mVersion;
    }

    public boolean isBinderAlive() {
        ICommu commu = getCommu();
        return commu != null && commu.asBinder().isBinderAlive();
    }

    /**
     * Default supplies no binder, so without one given to the constructor callMethod returns null
     * and callVoidMethod false.
     */
    protected IBinder onGetCommu(Context context) {
        return null;
    }

}
