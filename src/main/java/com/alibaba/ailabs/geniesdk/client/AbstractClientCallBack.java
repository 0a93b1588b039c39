/*
 * Adapts the ASR callback interface for clients. Every method has an empty default except
 * handleASRCommand, which pulls an action URI out of the NLP JSON and passes its parts to the
 * abstract onNlpResult. The ClientReturn it gets back is turned into a string map for the caller.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.alitvasr.IAliTVASRCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbstractClientCallBack implements IAliTVASRCallback {
    private static final String TAG = AbstractClientCallBack.class.getSimpleName();
    public static final String ACTION = "Action";

    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_PARAM = "action_param";
    public static final String KEY_DM_RESULT = "dm_result";

    /**
     * Receives the URI host as targetName, the path without its leading slash as nlpAction, and
     * the raw action_param string; getReturn converts the result.
     */
    public abstract ClientReturn onNlpResult(String targetName, String nlpAction, String nlpResult);

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onASRStatusUpdate(Bundle status) throws RemoteException {

    }

    @Override
    public String getAppContextData(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Map handleASRCommand(Bundle asrCommandBundle) throws RemoteException {
        Log.e(TAG, "handleASRCommand -> asrCommandBundle = " + asrCommandBundle.toString());
        String nlpResult = asrCommandBundle.getString("nlp");
        Log.e(TAG, "onNLPResult->nlpResult = " + nlpResult);
        if (!TextUtils.isEmpty(nlpResult)) {
            try {
                JSONObject nlpResultJson = new JSONObject(nlpResult);
                JSONObject dmResultJson = nlpResultJson.optJSONObject(KEY_DM_RESULT);
                if (dmResultJson != null) {
                    String action = dmResultJson.optString(KEY_ACTION);
                    if (!TextUtils.isEmpty(action)) {
                        Uri uri = Uri.parse(action);
                        if (ACTION.equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                            String targetName = uri.getHost();
                            // An action with no path throws here. The Throwable catch below turns
                            // that into a null result, as it also does for bad JSON or a null
                            // ClientReturn reaching getReturn.
                            String nlpAction = uri.getPath().substring(1);
                            String actionParam = dmResultJson.optString(KEY_ACTION_PARAM);
                            ClientReturn ret = onNlpResult(targetName, nlpAction, actionParam);
                            return getReturn(ret);
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }


    /**
     * "handled" is always present as "true" or "false"; each of the four message keys is added
     * only when its value is non-empty.
     */
    public Map<String, String> getReturn(ClientReturn ret) {
        Map<String, String> map = new HashMap<>();
        map.put("handled", String.valueOf(ret.isHandled));
        if (!TextUtils.isEmpty(ret.errorCode)) {
            map.put("errorCode", ret.errorCode);
        }
        if (!TextUtils.isEmpty(ret.errorMessage)) {
            map.put("errorMessage", ret.errorMessage);
        }
        if (!TextUtils.isEmpty(ret.successMessage)) {
            map.put("successMessage", ret.successMessage);
        }
        if (!TextUtils.isEmpty(ret.spokenMessage)) {
            map.put("spokenMessage", ret.spokenMessage);
        }
        return map;
    }

    @Override
    public Bundle getSceneInfo(Bundle bundle) throws RemoteException {
        return null;
    }

    @Override
    public Bundle asrToClient(int id, Bundle asrCommandBundle) throws RemoteException {
        return null;
    }
}
