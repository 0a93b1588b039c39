/*
 * Process-wide server that lets one external account client register, bind a user and receive bind
 * requests. onCommu reads a method code and a client id from each incoming Bundle: register wraps
 * the caller's binder in an AccountInfo and points the AccountDispatch of AiLabsCore at this
 * server, unregister undoes both, and bind or unbind set or clear the user id on the current
 * client and on the dispatch. When AccountDispatch later calls onBind or onBindUI, this server
 * forwards to the current AccountInfo. onCommu and onDied are synchronized on the instance because
 * both replace or clear mAccountInfo.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class AccountSvr extends CommuSvr implements AbstractCommu.BinderDeathListener, IAccountBindUI, IAccountBind {
    private static final int METHOD_BIND = 2;
    private static final int METHOD_REGISTER = 0;
    private static final int METHOD_UNBIND = 3;
    private static final int METHOD_UNREGISTER = 1;
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.account";
    public static final String TAG = "AccountSvr";

    private static AccountSvr sInstance = null;

    /**
     * Only one client is held at a time; a new register replaces it, so later unregister, bind and
     * unbind calls take effect only with the newest client id.
     */
    private AccountInfo mAccountInfo;

    private AccountSvr(Context context) {
        super(context);
    }

    /**
     * The context passed on the first call is the one kept; arguments on later calls are ignored.
     */
    public static AccountSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountSvr.class) {
                if (sInstance == null) {
                    sInstance = new AccountSvr(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }


    @Override
    public AccountResponse onBind(AccountRequest accountRequest) {
        // With no registered client the result is null, which AccountDispatch turns into a null
        // reply.
        AccountResponse accountResponse = this.mAccountInfo != null ? this.mAccountInfo.onBind(accountRequest) : null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("request bind ret = ");
        stringBuilder.append(accountResponse != null ? accountResponse.toString() : "");
        Log.e(TAG, stringBuilder.toString());
        return accountResponse;
    }


    @Override
    public void onBindUI() {
        if (this.mAccountInfo != null) {
            this.mAccountInfo.onBindUI();
            Log.e(TAG, "request bind ui");
            return;
        }
        Log.e(TAG, "no request bind ui");
    }


    @Override
    protected synchronized Bundle onCommu(int method, Bundle bundle) {
        String clientId = bundle.getString("e");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("method = ");
        stringBuilder.append(method);
        stringBuilder.append(", clientId = ");
        stringBuilder.append(clientId);
        Log.e(TAG, stringBuilder.toString());
        // Every call needs a non-empty client id under key "e"; without it the request is dropped
        // before the method code is looked at.
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        AccountInfo accountInfo = this.mAccountInfo;
        // The nested checks map code 0 to register, 1 to unregister, 2 to bind and 3 to unbind;
        // other codes and every branch return null, so callers never get a result bundle.
        if (method != METHOD_REGISTER) {
            if (method != METHOD_UNREGISTER) {
                if (method != METHOD_BIND) {
                    if (method == METHOD_UNBIND) {
                        // Unbind applies only to the current client; it clears the user id but
                        // keeps the registration and the dispatch's handlers.
                        if (accountInfo == null || !TextUtils.equals(accountInfo.getClientId(), clientId)) {
                            StringBuilder logText = new StringBuilder();
                            logText.append("no exist clientId =  ");
                            logText.append(clientId);
                            Log.e(TAG, logText.toString());
                            return null;
                        }
                        accountInfo.setUserId(null);
                        AiLabsCore instance = AiLabsCore.getInstance();
                        if (instance != null) {
                            instance.getAccountDispatch().setUserId(null);
                        }
                        StringBuilder logText = new StringBuilder();
                        logText.append(" unbind clientId =  ");
                        logText.append(clientId);
                        Log.e(TAG, logText.toString());
                        return null;
                    }
                    return null;
                }
                // Bind takes the user id from key "u" and, when the client matches, stores it on
                // both the client and the dispatch before bindUser is called.
                String userId = bundle.getString("u");
                if (accountInfo == null || !TextUtils.equals(accountInfo.getClientId(), clientId)) {
                    StringBuilder logText = new StringBuilder();
                    logText.append("no exist clientId =  ");
                    logText.append(clientId);
                    logText.append(",userId = ");
                    logText.append(userId);
                    Log.e(TAG, logText.toString());
                    return null;
                } else {
                    accountInfo.setUserId(userId);
                    AiLabsCore instance = AiLabsCore.getInstance();
                    if (instance != null) {
                        instance.getAccountDispatch().setUserId(userId);
                        instance.bindUser();
                    }
                    StringBuilder logText = new StringBuilder();
                    logText.append(" request bind clientId =  ");
                    logText.append(clientId);
                    logText.append(",userId = ");
                    logText.append(userId);
                    Log.e(TAG, logText.toString());
                    return null;
                }
            } else if (accountInfo != null && TextUtils.equals(accountInfo.getClientId(), clientId)) {
                StringBuilder logText = new StringBuilder();
                logText.append("clear client info =  ");
                logText.append(accountInfo.toString());
                Log.e(TAG, logText.toString());
                this.mAccountInfo = null;
                AccountDispatch accountDispatch = AiLabsCore.getInstance(getContext()).getAccountDispatch();
                accountDispatch.setAccountBind(null);
                accountDispatch.setAccountBindUI(null);
                return null;
            } else {
                return null;
            }
        } else {
            IBinder binder = bundle.getBinder("b");
            // A missing or dead binder is rejected before any AccountInfo is built, and the
            // previous client, if any, stays registered.
            if (binder == null || !binder.isBinderAlive()) {
                StringBuilder logText = new StringBuilder();
                logText.append("account client binder is null or alive = ");
                logText.append(binder);
                Log.e(TAG, logText.toString());
                return null;
            }
            AccountInfo newAccountInfo = new AccountInfo(getContext(), binder, this);
            newAccountInfo.setClientId(clientId);
            newAccountInfo.setClientKey(bundle.getString("ck", ""));
            if (accountInfo != null) {
                StringBuilder logText = new StringBuilder();
                logText.append("prev client info =  ");
                logText.append(accountInfo.toString());
                Log.e(TAG, logText.toString());
            }
            this.mAccountInfo = newAccountInfo;
            AccountDispatch accountDispatch = AiLabsCore.getInstance(getContext()).getAccountDispatch();
            accountDispatch.setAccountBind(this);
            accountDispatch.setAccountBindUI(this);
            return null;
        }
    }


    @Override
    public synchronized void onDied(AbstractCommu abstractCommu) {
        // The identity check keeps a death notice from an older, already replaced client from
        // clearing the current one. Unlike unregister, the dispatch keeps pointing at this server,
        // whose onBind then returns null.
        if (abstractCommu == this.mAccountInfo && this.mAccountInfo != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("died =  ");
            stringBuilder.append(this.mAccountInfo.toString());
            Log.e(TAG, stringBuilder.toString());
            this.mAccountInfo = null;
        }
    }
}
