/*
 * Client-side proxy for one registered account client, reached through the binder given at
 * construction. onBind packs an AccountRequest into a Bundle with short keys, sends it through
 * callMethod with code 1 and unpacks the returned bundle into an AccountResponse; onBindUI sends
 * code 0 with no payload through callAsynMethod and returns nothing. The clientId, clientKey and
 * userId fields are only held here for the server that created the object and are filled in
 * through the setters.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AccountInfo extends CommuClient implements IAccountBindUI, IAccountBind {
    private static final int onBind = 1;
    private static final int onBindUI = 0;
    private String clientId;
    private String clientKey;
    private String userId;

    public AccountInfo(Context context, IBinder binder, AbstractCommu.BinderDeathListener deathListener) {
        super(context, binder, deathListener);
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientKey() {
        return this.clientKey;
    }

    public String getUserId() {
        return this.userId;
    }

    @Override
    public AccountResponse onBind(AccountRequest accountRequest) {
        Bundle bundle = new Bundle();
        bundle.putString("cid", accountRequest.clientId);
        bundle.putString("did", accountRequest.deviceId);
        bundle.putLong("ts", accountRequest.timestamp);
        bundle.putString("s", accountRequest.signature);
        bundle.putString("uid", accountRequest.userId);
        // A null result gives a null response; any other result becomes a response whose missing
        // keys default to empty strings or 0, e.g. a bundle holding only "at" gives that access
        // token with zero expiry times.
        BaseBundle result = callMethod(onBind, bundle);
        AccountResponse accountResponse = null;
        if (result != null) {
            accountResponse = new AccountResponse();
            accountResponse.accessToken = result.getString("at", "");
            accountResponse.refreshToken = result.getString("rt", "");
            accountResponse.accessExpiresTime = result.getLong("att", 0L);
            accountResponse.refreshExpiresTime = result.getLong("rtt", 0L);
            accountResponse.uuid = result.getString("uuid", "");
            accountResponse.userOpenId = result.getString("uid", "");
            accountResponse.extension = result.getString("e", "");
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("bind result, ret = ");
        stringBuilder.append(accountResponse != null ? accountResponse.toString() : "");
        stringBuilder.append(",this = ");
        stringBuilder.append(toString());
        Log.e("AccountSvr", stringBuilder.toString());
        return accountResponse;
    }


    @Override
    public void onBindUI() {
        callAsynMethod(onBindUI, null);
        Log.e("AccountSvr", "bind ui, info = " + toString());
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * A null key still prints as null, so the log shows whether a key was set without showing its
     * value.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AccountInfo{clientId='");
        stringBuilder.append(this.clientId);
        stringBuilder.append('\'');
        stringBuilder.append(", clientKey='");
        // The key is masked since this text is written to the log.
        stringBuilder.append(this.clientKey != null ? "***" : null);
        stringBuilder.append('\'');
        stringBuilder.append(", userId='");
        stringBuilder.append(this.userId);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
