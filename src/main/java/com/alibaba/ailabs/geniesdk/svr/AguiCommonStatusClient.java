/*
 * Sends gateway and user status changes to a remote peer over the binder-backed CommuClient. Each
 * message is tagged with the client id set beforehand through setClientId.
 */
package com.alibaba.ailabs.geniesdk.svr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AguiCommonStatusClient extends CommuClient {

    private static final String STATUS_GATEWAY = "status_gateway";

    private static final String STATUS_USER = "status_user";

    /**
     * Sent as the "id" entry of every status bundle. It stays null until setClientId is called, so
     * any notification sent earlier carries a null id.
     */
    private String mClientId;

    protected AguiCommonStatusClient(Context context, IBinder remote,
                                     AbstractCommu.BinderDeathListener deathListener) {
        super(context, remote, deathListener);
    }

    protected String getClientId() {
        return mClientId;
    }

    /**
     * Both notify methods build the same three-entry bundle and differ only in the "type" value,
     * so the receiver tells gateway status from user status by that key.
     */
    protected void notifyGatewayStatus(boolean status) {
        Bundle bundle = new Bundle();
        bundle.putString("id", mClientId);
        bundle.putString("type", STATUS_GATEWAY);
        bundle.putBoolean("status", status);
        callAsynMethod(AgisSvr.METHOD_AGUI_STATUS_CALLBACK, bundle);
    }

    protected void notifyUserStatus(boolean status) {

        Bundle bundle = new Bundle();
        bundle.putString("id", mClientId);
        bundle.putString("type", STATUS_USER);
        bundle.putBoolean("status", status);
        callAsynMethod(AgisSvr.METHOD_AGUI_STATUS_CALLBACK, bundle);

    }

    protected void setClientId(String clientId) {
        mClientId = clientId;
    }
}
