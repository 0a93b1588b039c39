/*
 * Wraps a binder connection as a CommuClient that holds a client id and forwards status callbacks
 * to the inherited callAsynMethod.
 */
package com.alibaba.ailabs.geniesdk.agmc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class MediaClient extends CommuClient {

    /**
     * Stays null until setClientId is called; the constructor leaves it unset.
     */
    private String mClientId;

    public MediaClient(Context context, IBinder iBinder, AbstractCommu.BinderDeathListener binderDeathListener) {
        super(context, iBinder, binderDeathListener);

    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void onStatusCallback(int infoWhat, Bundle extras) {
        // infoWhat and extras go through unchanged.
        callAsynMethod(infoWhat, extras);
    }

}
