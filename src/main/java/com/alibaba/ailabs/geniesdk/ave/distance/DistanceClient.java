/*
 * Represents one remote caller of the distance service, holding its binder plus an id and key
 * taken from its start request. The server compares clients by id to decide whether a restart is
 * needed. It pushes each detector state index back to the caller through onResult, which sends the
 * index as a string in a bundle and returns the caller's boolean reply.
 */
package com.alibaba.ailabs.geniesdk.ave.distance;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class DistanceClient extends CommuClient {

    /**
     * Command code the remote side receives for a result callback.
     */
    private static final int RESULT = 5;

    private String clientId;

    private String clientKey;

    public DistanceClient(Context context, IBinder binder, AbstractCommu.BinderDeathListener deathListener) {
        super(context, binder, deathListener);
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientKey() {
        return clientKey;
    }

    /**
     * Clients match by id only, so differing keys or binders are ignored; two null ids also count
     * as the same client.
     */
    public boolean isSame(DistanceClient client) {
        if (client == null) {
            return false;
        }
        return TextUtils.equals(client.getClientId(), getClientId());
    }

    public boolean onResult(int result) {
        Bundle bundle = AbstractCommu.getBundle(String.valueOf(result));
        return callBooleanMethod(RESULT, bundle);
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    @Override
    public String toString() {
        return "DistanceClient{" +
                "clientId='" + clientId + '\'' +
                ", clientKey='" + clientKey + '\'' +
                '}';
    }
}
