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
    protected Bundle onCommu(int i, Bundle bundle) {
        Bundle bundle2 = new Bundle();
        if (i == 0) {
            bundle2.putString("v", UserDataFileUtils.getinstace().getUserData(getContext()));
        } else if (i == 1) {
            boolean z = false;
            AiLabsCore instance = AiLabsCore.getInstance();
            if (instance != null) {
                z = instance.updateAccountInfo();
            }
            bundle2.putBoolean("v", z);
        } else if (i == 2) {
            String string = bundle.getString("st", "USER_ID");
            String string2 = bundle.getString("a");
            String string3 = bundle.getString("at", "SKILL_ID");
            AiLabsCore instance2 = AiLabsCore.getInstance();
            boolean z2 = false;
            IBinder binder = AbstractCommu.getBinder(bundle);
            if (instance2 != null) {
                String str = "";
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("applicationKey", string2);
                    jSONObject.put("applicationType", string3);
                    jSONObject.put("sourceIDType", string);
                    str = jSONObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (instance2.sendEventToServer("AliGenie.Account", "GetIdentificationId", str, new NativeResponseCallback(binder)) > 0) {
                    z2 = true;
                }
            }
            bundle2.putBoolean("v", z2);
        }
        return bundle2;
    }
}
