/*
 * Turns numeric account requests into calls on pluggable bind handlers and builds the JSON reply.
 * Type 256 asks the bind-UI handler to show its screen. Type 512 carries a JSON payload that
 * becomes an AccountRequest and goes to the IAccountBind handler, and the AccountResponse it
 * returns is wrapped into a reply with auth, register and extension sections. The two handlers and
 * the user id are set from outside through the setters and may be null, in which case a bind
 * yields null and a UI request only logs.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class AccountDispatch  implements IAccountRequest{

    private static final String TAG = "AccountDispatch";
    private IAccountBind mAccountBind;
    private IAccountBindUI mAccountBindUI;
    private String mUserId;

    @Override
    public String onAccountRequest(int type, String payLoad) {
        // Every path except a successful 512 returns null, including unknown types, a missing
        // handler, an invalid response and any parse error.
        switch (type) {
            case 256:
                onBindUI();
                return null;
            case 512:
                try {
                    JSONObject jsonObject = new JSONObject(payLoad);
                    AccountRequest request = new AccountRequest();
                    request.clientId = jsonObject.getString("client_id");
                    // The timestamp must be numeric; a missing key or text such as "abc" throws
                    // into the catch below, so the whole request yields null.
                    request.timestamp = Long.valueOf(jsonObject.getString("timestamp"));
                    request.signature = jsonObject.getString("device_signature");
                    request.deviceId = jsonObject.getString("device_id");
                    Log.e(TAG, "request = " + request.toString());

                    AccountResponse response = onBind(request);
                    Log.e(TAG, "response = " + (response != null ? response.toString() : ""));
                    if (response == null || !response.isValid()) {
                        return null;
                    }

                    JSONObject root = new JSONObject();
                    root.put("code", 200);
                    root.put("message", "message");
                    JSONObject auth_data = new JSONObject();
                    auth_data.put("access_token", response.accessToken);
                    auth_data.put("access_expires_in", response.accessExpiresTime);
                    auth_data.put("refresh_token", response.refreshToken);
                    auth_data.put("refresh_expires_in", response.refreshExpiresTime);
                    auth_data.put("server_cur_time", System.currentTimeMillis());
                    auth_data.put("state", "state");
                    root.put("auth_result", auth_data);

                    JSONObject register_data = new JSONObject();
                    register_data.put("user_open_id", response.userOpenId);
                    register_data.put("uuid", response.uuid);
                    root.put("register_result", register_data);

                    JSONObject extension_data = new JSONObject();
                    // A non-empty extension string seeds the extension object; text that is not
                    // valid JSON leaves it empty instead of failing the reply.
                    if (!TextUtils.isEmpty(response.extension)) {
                        try {
                            extension_data = new JSONObject(response.extension);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The stored user id is filled in only when the extension lacks a non-empty
                    // userId, e.g. an extension of {"userId":""} is sent with mUserId instead,
                    // while {"userId":"a"} keeps "a".
                    if (TextUtils.isEmpty(extension_data.optString("userId", null))) {
                        extension_data.put("userId", mUserId);
                    }
                    root.put("extension", extension_data);

                    String ret = root.toString();
                    // Tokens are not written to the log.
                    Log.e(TAG, "response built, length = " + ret.length());
                    return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return null;
    }

    public void setAccountBind(IAccountBind bindImpl) {
        this.mAccountBind = bindImpl;
    }

    public void setAccountBindUI(IAccountBindUI bindUIImpl) {
        this.mAccountBindUI = bindUIImpl;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    private AccountResponse onBind(AccountRequest request) {
        return mAccountBind != null ? mAccountBind.onBind(request) : null;
    }

    /**
     * Exceptions from the handler are caught, so a failing UI call is logged the same way as a
     * missing handler rather than thrown to the caller.
     */
    private void onBindUI() {
        if (mAccountBindUI != null) {
            try {
                mAccountBindUI.onBindUI();
                Log.e(TAG, "request bind ui");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "request bind ui fail, accountBindUI = " + mAccountBindUI);
    }
}
