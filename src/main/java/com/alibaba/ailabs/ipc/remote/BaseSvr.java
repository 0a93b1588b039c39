package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Server-side record of one connected client (kept by BaseSvrMgr): its id, type and binder, through
 * which the server calls back. Two records with the same client id are equal.
 */
public class BaseSvr extends CommuClient {

    private String clientId;
    private int type;

    public BaseSvr(Context context, String clientId, int type) {
        super(context);
        this.clientId = clientId;
        this.type = type;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** A command from the client; subclasses answer it, the base has no answer. */
    public Bundle onCommu(int method, Bundle data) {
        return null;
    }

    /** Hook for subclasses: the client left (isDied true when its binder died). */
    public void onClientDied(boolean isDied) {
        android.util.Log.i("BaseSvr", "client left, clientId = " + clientId + ", died = " + isDied);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BaseSvr && TextUtils.equals(clientId, ((BaseSvr) o).clientId);
    }

    @Override
    public int hashCode() {
        return clientId != null ? clientId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BaseSvr{clientId=" + clientId + ", type=" + type + "}";
    }
}
