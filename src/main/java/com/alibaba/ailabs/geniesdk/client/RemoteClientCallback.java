/*
 * Adapts a remote ASR callback to IRemoteClientCallback by forwarding each call directly. Any
 * exception is printed and turned into a null result, or into no effect for the void method.
 * handleASRCommand builds a ClientReturn from the returned map only when the client reports that
 * it handled the command.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.yunos.tv.alitvasr.IAliTVASRCallback;

import java.util.Map;

public class RemoteClientCallback implements IRemoteClientCallback {

    private IAliTVASRCallback mCallback;

    public RemoteClientCallback(IAliTVASRCallback callback) {
        mCallback = callback;
    }

    @Override
    public Bundle asrToClient(int method, Bundle data) {
        try {
            return mCallback.asrToClient(method, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getAppContextData() {
        try {
            // Passes null as the argument and returns the reply unchanged.
            return mCallback.getAppContextData(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public IBinder getBinder() {
        // Null is checked only here. Other methods call mCallback inside try, so a null callback
        // there ends in the catch and a null result.
        if (mCallback != null) {
            return mCallback.asBinder();
        }
        return null;
    }

    @Override
    public ClientReturn handleASRCommand(Bundle bundle) {

        try {
            Map map = mCallback.handleASRCommand(bundle);
            String handledStr = null;
            if (map != null) {
                // The flag is cast to String, so a value of another type throws ClassCastException
                // and falls through to a null result.
                handledStr = (String) map.get("handled");
            }
            // Null, empty or any text other than "true" (case ignored) means unhandled: for
            // example "TRUE" passes, but "yes" returns null.
            if (TextUtils.isEmpty(handledStr) || !Boolean.parseBoolean(handledStr)) {
                return null;
            }
            ClientReturn clientReturn = new ClientReturn();
            clientReturn.successMessage = (String) map.get("successMessage");
            clientReturn.errorMessage = (String) map.get("errorMessage");
            clientReturn.errorCode = (String) map.get("errorCode");
            clientReturn.spokenMessage = (String) map.get("spokenMessage");
            clientReturn.isHandled = true;
            return clientReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onASRStatusUpdate(Bundle bundle) {
        try {
            mCallback.onASRStatusUpdate(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
