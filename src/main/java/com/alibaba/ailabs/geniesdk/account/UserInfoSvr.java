/*
 * Process-wide server answering three user-info requests by method code. Code 0 returns the stored
 * user data text, code 1 asks AiLabsCore to refresh the account info, and code 2 sends a
 * GetIdentificationId event to the server with a callback built from the caller's binder; each
 * puts its answer under key "v" of a new Bundle. notifyDataChanger tells observers of the user
 * info content URI that the data changed.
 */
package com.alibaba.ailabs.geniesdk.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.client.NativeResponseCallback;
import com.alibaba.ailabs.geniesdk.util.UserDataFileUtils;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import org.json.JSONObject;

public class UserInfoSvr extends CommuSvr {
    private static final int METHOD_GETIDENTIFICIATIONID = 2;
    private static final int METHOD_GETINFO = 0;
    private static final int METHOD_UPDATEUSERINFO = 1;
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.userinfo";
    public static final String TAG = "UserInfoSvr";

    private static UserInfoSvr sInstance = null;

    private UserInfoSvr(Context context) {
        super(context);
    }

    /**
     * The context given on the first call is kept; later arguments are ignored.
     */
    public static UserInfoSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserInfoSvr.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoSvr(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    public void notifyDataChanger(){
        Log.e(TAG," onUserInfoUpdate");
        Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.wow.provider/userinfo");
        AiLabsCore.getInstance().getContext().getContentResolver().notifyChange(uri,null);
    }
    @Override
    protected Bundle onCommu(int method, Bundle bundle) {
        // An unknown method code gets this empty bundle back rather than null.
        Bundle result = new Bundle();
        if (method == METHOD_GETINFO) {
            result.putString("v", UserDataFileUtils.getinstace().getUserData(getContext()));
        } else if (method == METHOD_UPDATEUSERINFO) {
            // Without an AiLabsCore instance the update is not attempted and false is returned.
            boolean updated = false;
            AiLabsCore instance = AiLabsCore.getInstance();
            if (instance != null) {
                updated = instance.updateAccountInfo();
            }
            result.putBoolean("v", updated);
        } else if (method == METHOD_GETIDENTIFICIATIONID) {
            // Missing keys default to USER_ID and SKILL_ID, while the application key has no
            // default.
            String sourceIdType = bundle.getString("st", "USER_ID");
            String applicationKey = bundle.getString("a");
            String applicationType = bundle.getString("at", "SKILL_ID");
            AiLabsCore instance = AiLabsCore.getInstance();
            boolean sent = false;
            IBinder binder = AbstractCommu.getBinder(bundle);
            if (instance != null) {
                String payload = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("applicationKey", applicationKey);
                    jsonObject.put("applicationType", applicationType);
                    jsonObject.put("sourceIDType", sourceIdType);
                    payload = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a positive return counts as sent, e.g. 0 or -1 leave "v" false; the bundle
                // carries only whether the event went out.
                if (instance.sendEventToServer("AliGenie.Account", "GetIdentificationId", payload, new NativeResponseCallback(binder)) > 0) {
                    sent = true;
                }
            }
            result.putBoolean("v", sent);
        }
        return result;
    }
}
