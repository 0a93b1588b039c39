package com.pelrilia.glasses.network;

import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.network.model.AGSSimpleRpcResp;

/**
 * RPC entry of the glasses services. The payment gateway it talks to is a server that is not part
 * of this app: every call answers with an empty response (not connected), which callers treat as a
 * failed call.
 */
public class AGSNetworkServiceManager {
    private static final String TAG = "AGSNetworkServiceManager";
    private static volatile AGSNetworkServiceManager instance;
    private Context context;

    public static AGSNetworkServiceManager getInstance() {
        if (instance == null) {
            synchronized (AGSNetworkServiceManager.class) {
                if (instance == null) {
                    instance = new AGSNetworkServiceManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Logger.info(TAG, "init");
    }

    public AGSSimpleRpcResp sendRpc(String operationType, String requestData) {
        Logger.info(TAG, "sendRpc " + operationType + ", not connected");
        return new AGSSimpleRpcResp();
    }
}
