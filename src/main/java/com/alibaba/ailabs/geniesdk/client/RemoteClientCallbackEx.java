/*
 * Offers the same client callback contract as RemoteClientCallback over a generic ICommu channel.
 * Each operation is sent as a numbered method with a Bundle, and replies come back as Bundles that
 * carry their payload under "e". Command results arrive as JSON text and are parsed into a
 * ClientReturn. Transport errors are printed and become null results.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ICommu;

import org.json.JSONObject;

public class RemoteClientCallbackEx implements IRemoteClientCallback {

    /**
     * Method codes passed as the first argument of every onCommu call.
     */
    private static final int METHOD_ASR_STATUS_UPDATE = 1;
    private static final int METHOD_GET_APP_CONTEXT_DATA = 2;
    private static final int METHOD_ASR_TO_CLIENT = 3;
    private static final int METHOD_ASR_HANDLE_COMMAND = 4;

    private ICommu mCallback;
    public RemoteClientCallbackEx(ICommu callback) {
        mCallback = callback;
    }

    /**
     * All remote calls go through this one method. Any exception, including one caused by a null
     * mCallback, becomes a null reply.
     */
    private Bundle onCommu(int method, Bundle data) {
        try {
            return mCallback.onCommu(method, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bundle asrToClient(int type, Bundle data) {
        // A Bundle is created when none is given so the type can still be sent. A Bundle passed in
        // by the caller is changed in place by adding "id".
        if (data == null) {
            data = new Bundle();
        }
        data.putInt("id", type);
        return onCommu(METHOD_ASR_TO_CLIENT, data);
    }

    @Override
    public String getAppContextData() {
        Bundle bundle = onCommu(METHOD_GET_APP_CONTEXT_DATA, null);
        return bundle != null ? bundle.getString("e") : null;
    }

    @Override
    public IBinder getBinder() {
        if (mCallback != null) {
            return mCallback.asBinder();
        }
        return null;
    }

    @Override
    public ClientReturn handleASRCommand(Bundle bundle) {
        Bundle bundle1 = onCommu(METHOD_ASR_HANDLE_COMMAND, bundle);
        String string = bundle1 != null ? bundle1.getString("e") : null;
        if (TextUtils.isEmpty(string)) return null;
        try {
            JSONObject jb = new JSONObject(string);
            // A missing "handled" value counts as false and returns null. Malformed JSON throws
            // and also ends in null.
            boolean isHandled = jb.optBoolean("handled", false);
            if (!isHandled) return null;
            ClientReturn clientReturn = new ClientReturn();
            clientReturn.isHandled = true;
            // optString with a null fallback keeps absent fields null instead of empty strings.
            clientReturn.successMessage = jb.optString("successMessage", null);
            clientReturn.errorMessage = jb.optString("errorMessage", null);
            clientReturn.errorCode = jb.optString("errorCode", null);
            clientReturn.spokenMessage = jb.optString("spokenMessage", null);
            return clientReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onASRStatusUpdate(Bundle bundle) {
        onCommu(METHOD_ASR_STATUS_UPDATE, bundle);
    }
}
