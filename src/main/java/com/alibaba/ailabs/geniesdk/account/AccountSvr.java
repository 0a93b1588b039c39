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

    private AccountInfo mAccountInfo;

    private AccountSvr(Context context) {
        super(context);
    }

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
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        AccountInfo accountInfo = this.mAccountInfo;
        if (method != METHOD_REGISTER) {
            if (method != METHOD_UNREGISTER) {
                if (method != METHOD_BIND) {
                    if (method == METHOD_UNBIND) {
                        if (accountInfo == null || !TextUtils.equals(accountInfo.getClientId(), clientId)) {
                            StringBuilder stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("no exist clientId =  ");
                            stringBuilder2.append(clientId);
                            Log.e(TAG, stringBuilder2.toString());
                            return null;
                        }
                        accountInfo.setUserId(null);
                        AiLabsCore instance = AiLabsCore.getInstance();
                        if (instance != null) {
                            instance.getAccountDispatch().setUserId(null);
                        }
                        StringBuilder stringBuilder3 = new StringBuilder();
                        stringBuilder3.append(" unbind clientId =  ");
                        stringBuilder3.append(clientId);
                        Log.e(TAG, stringBuilder3.toString());
                        return null;
                    }
                    return null;
                }
                String userId = bundle.getString("u");
                if (accountInfo == null || !TextUtils.equals(accountInfo.getClientId(), clientId)) {
                    StringBuilder stringBuilder4 = new StringBuilder();
                    stringBuilder4.append("no exist clientId =  ");
                    stringBuilder4.append(clientId);
                    stringBuilder4.append(",userId = ");
                    stringBuilder4.append(userId);
                    Log.e(TAG, stringBuilder4.toString());
                    return null;
                } else {
                    accountInfo.setUserId(userId);
                    AiLabsCore instance = AiLabsCore.getInstance();
                    if (instance != null) {
                        instance.getAccountDispatch().setUserId(userId);
                        instance.bindUser();
                    }
                    StringBuilder stringBuilder5 = new StringBuilder();
                    stringBuilder5.append(" request bind clientId =  ");
                    stringBuilder5.append(clientId);
                    stringBuilder5.append(",userId = ");
                    stringBuilder5.append(userId);
                    Log.e(TAG, stringBuilder5.toString());
                    return null;
                }
            } else if (accountInfo != null && TextUtils.equals(accountInfo.getClientId(), clientId)) {
                StringBuilder stringBuilder6 = new StringBuilder();
                stringBuilder6.append("clear client info =  ");
                stringBuilder6.append(accountInfo.toString());
                Log.e(TAG, stringBuilder6.toString());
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
            if (binder == null || !binder.isBinderAlive()) {
                StringBuilder stringBuilder7 = new StringBuilder();
                stringBuilder7.append("account client binder is null or alive = ");
                stringBuilder7.append(binder);
                Log.e(TAG, stringBuilder7.toString());
                return null;
            }
            AccountInfo newAccountInfo = new AccountInfo(getContext(), binder, this);
            newAccountInfo.setClientId(clientId);
            newAccountInfo.setClientKey(bundle.getString("ck", ""));
            if (accountInfo != null) {
                StringBuilder stringBuilder8 = new StringBuilder();
                stringBuilder8.append("prev client info =  ");
                stringBuilder8.append(accountInfo.toString());
                Log.e(TAG, stringBuilder8.toString());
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
        if (abstractCommu == this.mAccountInfo && this.mAccountInfo != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("died =  ");
            stringBuilder.append(this.mAccountInfo.toString());
            Log.e(TAG, stringBuilder.toString());
            this.mAccountInfo = null;
        }
    }
}
