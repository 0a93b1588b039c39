/*
 * Holds one process-wide client for the account server and turns each AccountClient action into a
 * command code with a bundle: 0 registers, 1 unregisters, 2 binds and 3 unbinds. Each method
 * builds its bundle through AbstractCommu.getBundle, adds any optional fields, sends it with
 * callAsynMethod and logs the call. onGetCommu resolves the server binder by ACCOUNT_SERVICE_NAME
 * through the Router.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AccountManager extends CommuClient {

    private static AccountManager mInstance;
    public static final String ACCOUNT_SERVICE_NAME = "com.alibaba.ailabs.genie.assistant.account";
    private static final String TAG = "AccountManager";


    private static final int COMMAND_REGISTER = 0;
    private static final int COMMAND_UNREGISTER = 1;
    private static final int COMMAND_BIND = 2;
    private static final int COMMAND_UNBIND = 3;

    private AccountManager(Context context){
        super(context);
    }

    public static String getServerName(){
        return ACCOUNT_SERVICE_NAME;
    }

    /**
     * Lazily created once under a class lock; only the first Context passed is used.
     */
    public static AccountManager getInstance(Context context){
        if(mInstance == null){
            synchronized (AccountManager.class){
                if(mInstance == null){
                    mInstance = new AccountManager(context);
                }
            }
        }
        return mInstance;
    }


    /**
     * A null userId sends the bind command without the "u" entry.
     */
    public void bindUser(String clientId,String userId){
        Bundle bundle = AbstractCommu.getBundle(clientId);
        if(userId!=null){
            bundle.putString("u",userId);
        }
        callAsynMethod(COMMAND_BIND,bundle);
        Log.e(TAG,"bind userId = "+userId+",clientId = "+clientId);
    }


    /**
     * The client key goes under "ck" only when it is non-null; the callback binder is placed in
     * the bundle built by getBundle.
     */
    public void registerClient(String clientId, String clientKey, IBinder callback) {
        Bundle bundle = AbstractCommu.getBundle(null,clientId, callback);
        if(clientKey!=null){
            bundle.putString("ck",clientKey);
        }
        callAsynMethod(COMMAND_REGISTER,bundle);
        Log.e(TAG,"register clientId = "+clientId+", clientKey= "+clientKey);
    }


    /**
     * Unbind and unregister carry only the client id.
     */
    public void unbindClient(String clientId) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        callAsynMethod(COMMAND_UNBIND,bundle);
        Log.e(TAG,"un bind clientId = "+clientId);
    }

    public void unregisterClient(String clientId) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        callAsynMethod(COMMAND_UNREGISTER,bundle);
        Log.e(TAG,"unregister clientId = "+clientId);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router.getServer(ACCOUNT_SERVICE_NAME);
    }

}
