/*
 * Serves the client operations over the generic commu channel. onCommu receives an integer method
 * code and a Bundle, reads short keys from the bundle and calls the matching ClientManager method.
 * Only client-to-ASR and old-client requests return a Bundle; all others, and unknown codes,
 * return null.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class AsrSvrEx extends CommuSvr {
    /**
     * Name this server reports through getServerName.
     */
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.asr";

    private ClientManager mClientManager;

    /**
     * These values are what callers send as the method argument, so renumbering one changes which
     * case a call reaches.
     */
    private static final int METHOD_REGISTER = 0;
    private static final int METHOD_UNREGISTER = 1;
    private static final int METHOD_SET_ENABLE = 2;
    private static final int METHOD_SET_WINDOW_TYPE = 3;
    private static final int METHOD_SET_BACKGROUND_SERVICE = 4;
    private static final int METHOD_SERVER_MODE = 5;
    private static final int METHOD_RESULT_MODE = 6;
    private static final int METHOD_SHOW_ASR_UI = 7;
    private static final int METHOD_CLIENT_TO_ASR = 8;
    private static final int METHOD_OLD_ASR_CLIENT = 9;

    public AsrSvrEx(ClientManager clientManager, Context context) {
        super(context);
        mClientManager = clientManager;
    }

    private ClientManager getClientManager() {
        return mClientManager;
    }

    public String getServerName() {
        return SERVER_NAME;
    }

    @Override
    protected Bundle onCommu(final int method, final Bundle data) {
        Bundle ret = null;
        final ClientManager clientManager = getClientManager();
        switch (method) {
            case METHOD_REGISTER:
                // Registration happens only when the bundle carries a binder; without one the
                // request does nothing and returns null.
                IBinder iBinder = AbstractCommu.getBinder(data);
                if (iBinder != null) {
                    AsrClientInfo clientInfo = new AsrClientInfo();
                    // Short keys: "pn" package, "p" pkg, "cn" class; "su" and "e" default to true,
                    // "bs" and "wt" to false, and "rm" and "sm" to 0 when absent.
                    clientInfo.setPackageName(data.getString("pn"));
                    clientInfo.setPkg(data.getString("p"));
                    clientInfo.setClassName(data.getString("cn"));
                    clientInfo.setShowUI(data.getBoolean("su", true));
                    clientInfo.setEnable(data.getBoolean("e", true));
                    clientInfo.setBackgroundService(data.getBoolean("bs", false));
                    clientInfo.setWindowType(data.getBoolean("wt", false));
                    clientInfo.setResultMode(data.getInt("rm"));
                    clientInfo.setServerMode(data.getInt("sm"));
                    // The remote binder is turned into an ICommu proxy and wrapped in a
                    // NativeClientCallback together with the info's key.
                    clientManager.registerCallback(clientInfo,
                            new NativeClientCallback(ICommu.Stub.asInterface(iBinder), clientInfo.getKey()));
                }
                break;
            case METHOD_UNREGISTER:
                // Every call after registration identifies the client by the "k" string.
                clientManager.unregisterCallback(data.getString("k"));
                break;
            case METHOD_SET_ENABLE:
                clientManager.setEnable(data.getString("k"), data.getBoolean("e"));
                break;
            case METHOD_SET_BACKGROUND_SERVICE:
                clientManager.setBackgroundService(data.getString("k"), data.getBoolean("bs"));
                break;
            case METHOD_SET_WINDOW_TYPE:
                clientManager.setWindowType(data.getString("k"), data.getBoolean("wt"));
                break;
            case METHOD_SERVER_MODE:
                clientManager.setServerMode(data.getString("k"), data.getInt("sm"));
                break;
            case METHOD_RESULT_MODE:
                clientManager.setResultMode(data.getString("k"), data.getInt("rm"));
                break;
            case METHOD_SHOW_ASR_UI:
                clientManager.showASRUI(data.getString("k"), data.getBoolean("su", true));
                break;
            case METHOD_CLIENT_TO_ASR:
                // Passes the whole bundle through; a missing "id" becomes -1.
                ret = clientManager.clientToAsr(data.getInt("id", -1), data);
                break;
            case METHOD_OLD_ASR_CLIENT:
                // Returns the manager's IAliTVASR packed into a bundle, giving old-style clients
                // that interface.
                ret = AbstractCommu.getBundle(null, null, clientManager.getIAliTVASR());
                break;
            default:
                break;
        }
        return ret;
    }
}
