/*
 * Acts as the app-side endpoint of account binding: it registers its binder with AccountManager,
 * then serves calls made back into it. Code 0 schedules IAccountBindUI.onBindUI on the main
 * handler, and code 1 turns the request bundle into an AccountRequest and returns the IAccountBind
 * answer. bindAccount and unbindAccount record the chosen state, and onServerStatusChange replays
 * registration plus that state whenever the server connection comes back. registerClient starts
 * the connection watch and unregisterClient ends it.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class AccountClient extends CommuSvr implements ISvrConn, Runnable {
    private static final int COMMAND_SHOW_UI = 0;
    private static final int COMMAND_GET_ACCOUNT = 1;
    private static final String TAG = "AccountClient";
    /**
     * Set by bindAccount or unbindAccount; until then a reconnect only re-registers and sends no
     * bind state.
     */
    private boolean registered;
    private String clientKey;
    private final String clientId;
    private IAccountBindUI accountBindUI;
    private IAccountBind accountBind;

    public AccountClient(IAccountBindUI accountBindUI, IAccountBind accountBind, Context context) {
        super(context);
        this.accountBindUI = accountBindUI;
        this.accountBind = accountBind;
        this.clientKey = null;
        this.clientId = AbstractCommu.generateClientId(context);
        this.registered = false;
    }


    /**
     * Returns null when no IAccountBind is set or it answers null; otherwise maps the response
     * fields to short keys, e.g. accessToken under "at" and its expiry under "att".
     */
    private Bundle handleAccountRequest(Bundle data) {
        IAccountBind accountBind = getAccountBind();
        if (accountBind != null) {
            AccountRequest request = new AccountRequest();
            request.clientId = data.getString("cid");
            request.deviceId = data.getString("did");
            request.timestamp = data.getLong("ts");
            request.signature = data.getString("s");
            AccountResponse response = accountBind.onAccountRequest(request);
            if (response != null) {
                Bundle bundle = new Bundle();
                bundle.putString("at", response.accessToken);
                bundle.putString("rt", response.refreshToken);
                bundle.putLong("att", response.accessTokenExpireTime);
                bundle.putLong("rtt", response.refreshTokenExpireTime);
                bundle.putString("uuid", response.uuid);
                bundle.putString("uid", response.userId);
                bundle.putString("e",response.extra);
                return bundle;
            }
        }
        return null;
    }


    /**
     * Stores the key so a later reconnect can repeat the bind; AccountManager receives this key as
     * its user id.
     */
    public synchronized void bindAccount(String clientKey) {
        this.clientKey = clientKey;
        this.registered = true;
        AccountManager.getInstance(mContext).bindUser(clientId,clientKey);
    }

    public void unregisterClient() {
        AccountManager.getInstance(mContext).unregisterClient(clientId);
        Router alinkapiRouter = Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server");
        alinkapiRouter.unregisterServerConnectionByName(AccountManager.getServerName(),this);
    }

    public IAccountBind getAccountBind() {
        return accountBind;
    }

    public IAccountBindUI getAccountBindUI() {
        return accountBindUI;
    }

    /**
     * Watches the account server by name through the Router, then registers clientId, the client
     * key and this object's binder so the server can call back.
     */
    public void registerClient(){
        Router alinkapiRouter = Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server");
        alinkapiRouter.registerServerConnectionByName(AccountManager.getServerName(),this,true);
        AccountManager.getInstance(mContext).registerClient(clientId,getClientKey(),getBinder());
    }

    public void setAccountBind(IAccountBind accountBind) {
        this.accountBind = accountBind;
    }

    public void setAccountBindUI(IAccountBindUI accountBindUI) {
        this.accountBindUI = accountBindUI;
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        Log.e("AccountClient","method = "+method);
        // Repeated show-UI requests within 500 ms collapse into one onBindUI call, because any
        // pending run is removed before the new one is posted.
        if (method == COMMAND_SHOW_UI) {
            Handler handler = AbstractCommu.getMainHandler();
            handler.removeCallbacks(this);
            handler.postDelayed(this, 500);
        } else if (method == COMMAND_GET_ACCOUNT) {
            return handleAccountRequest(data);
        }
        return null;
    }


    @Override
    public synchronized void onServerStatusChange(String name, IBinder server) {
        boolean isConnect = server != null && server.isBinderAlive();
        if (isConnect) {
            // Registration is resent on every reconnect, before the bind state is restored.
            AccountManager.getInstance(mContext).registerClient(clientId,getClientKey(),getBinder());
            if(!registered){
                Log.e(TAG,"no process");
                return;
            }
            // A null or empty key replays unbindAccount; otherwise the stored key is bound again.
            if(TextUtils.isEmpty(clientKey)){
                unbindAccount();
            }else {
                bindAccount(clientKey);
            }
        } else {
            Log.e(TAG,"binder died");
            AccountManager.getInstance(mContext).isBinderAlive();
        }
    }

    /**
     * Also sets registered, so later reconnects resend the unbind.
     */
    public synchronized void unbindAccount() {
        this.clientKey = null;
        this.registered= true;
        AccountManager.getInstance(mContext).unbindClient(clientId);
    }

    @Override
    public void run() {
        // Runs on the main handler; exceptions from the UI callback are caught and printed.
        try {
            IAccountBindUI accountBindUI = getAccountBindUI();
            if (accountBindUI != null) {
                accountBindUI.onBindUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is the string form of the bind UI object, or of this client when none is set, so it
     * changes if setAccountBindUI installs an object with a different string form.
     */
    public String getClientKey() {
        IAccountBindUI bindUI=  getAccountBindUI();
        if(bindUI!=null){
            return bindUI.toString();
        }
        return toString();
    }
}
