/*
 * Adapts a remote client, wrapped through RemoteClientCallback for IAliTVASRCallback or
 * RemoteClientCallbackEx for ICommu, to the IClientCallback interface. Events are packed into
 * Bundles and sent either through asrToClient with ClientManager request ids or through
 * handleASRCommand for recognition results. init registers this object as the binder's death
 * recipient. binderDied then asks AiLabsCore to unregister the stored package. Every remote call
 * catches exceptions and falls back to null, 0 or false.
 */
package com.alibaba.ailabs.geniesdk.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.ICommu;
import com.yunos.tv.alitvasr.IAliTVASRCallback;

import org.json.JSONObject;

/**
 * 
 * 将ASR侧的回调转换为Bundle，转发给远端客户端。
 * 
 */
public class NativeClientCallback implements IClientCallback, IBinder.DeathRecipient {
    private static final String TAG = "NativeClientCallback";

    /**
     * Replaced with null by destroy. Later calls then fail inside their try blocks and return the
     * same defaults as a remote failure.
     */
    private IRemoteClientCallback mRemoteClientCallback;
    private String mPackageName;

    public NativeClientCallback(IRemoteClientCallback clientCallback, String packageName) {
        init(clientCallback, packageName);
    }

    public NativeClientCallback(IAliTVASRCallback binder, String packageName) {
        IRemoteClientCallback client_adapter = new RemoteClientCallback(binder);
        init(client_adapter, packageName);
    }

    /**
     * With no package name, binderDied later unregisters with a null package.
     */
    public NativeClientCallback(IRemoteClientCallback clientCallback) {
        init(clientCallback, null);
    }

    public NativeClientCallback(IAliTVASRCallback binder, String packageName, Context ctx) {
        IRemoteClientCallback client_adapter = new RemoteClientCallback(binder);
        init(client_adapter, packageName);
    }

    public NativeClientCallback(IAliTVASRCallback binder, Context ctx) {
        this(binder, null, ctx);
    }
    public NativeClientCallback( ICommu binder, String packageName) {
        IRemoteClientCallback client_adapter = new RemoteClientCallbackEx( binder );
        init( client_adapter, packageName );
    }
    /**
     * Returns null on any remote failure, and each caller treats null as "no reply" and uses its
     * own default.
     */
    private Bundle asrToClient(int id, Bundle param) {
        try {
            return mRemoteClientCallback.asrToClient(id,param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlinks with the same flags value 0 used in init, then drops both references.
     */
    private void destroy(){
        try {
            IRemoteClientCallback client = mRemoteClientCallback;

            IBinder binder = client.getBinder();
            binder.unlinkToDeath(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "packageName = " + mPackageName+", client callback = "+mRemoteClientCallback);
        mPackageName = null;
        mRemoteClientCallback = null;
    }

    private ClientReturn handleASRCommand(Bundle param) {
        try {
            return mRemoteClientCallback.handleASRCommand(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Links only when a binder exists. If linkToDeath throws, for instance because the remote
     * process has already died, the callback is still stored but no death notice will arrive.
     */
    private void init(IRemoteClientCallback clientCallback, String packageName) {
        mRemoteClientCallback = clientCallback;
        mPackageName = packageName;

        try {
            IBinder binder = clientCallback.getBinder();
            if (binder != null) {
                binder.linkToDeath(this, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendAsrStatus(String status, int vol) {
        try {
            IRemoteClientCallback client = mRemoteClientCallback;
            Bundle data = new Bundle();
            data.putString("status", status);
            // Volume is included only when non-negative. For example,
            // sendAsrStatus("start_recording", -1) sends only the status key.
            if (vol >= 0) {
                data.putInt("volume", vol);
            }

            client.onASRStatusUpdate(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void binderDied() {
        final String packageName = mPackageName;

        AiLabsCore core = AiLabsCore.getInstance();
        if (core != null) {
            core.unregisterCallback(packageName, true);
        }

    }

    @Override
    public String getContext() {
        try {
            return mRemoteClientCallback.getAppContextData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getMediaPolicy() {
        Bundle param = null;

        param = asrToClient(ClientManager.ID_GET_MEDIA_POLICY, param);
        int policy = 0;
        if (param != null) {
            policy = param.getInt(ClientManager.KEY_DATA);
        }

        return policy;
    }

    @Override
    public ClientReturn handleCommand(String asrText, String dmText, String nluText,
                                      String nlgText) {

        JSONObject allJson = new JSONObject();
        JSONObject nluResultJson = null;
        JSONObject dmResultJson = null;
        JSONObject nlgResultJson = null;

        if (dmText != null) {
            try {
                dmResultJson = new JSONObject(dmText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (nluText != null) {
            try {
                nluResultJson = new JSONObject(nluText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (nlgText != null) {
            try {
                nlgResultJson = new JSONObject(nlgText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            allJson.put("nlg_result", nlgResultJson);
            allJson.put("nlu_result", nluResultJson);
            allJson.put("dm_result", dmResultJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle param = new Bundle();
        param.putString("asr", asrText);
        param.putString("nlp", allJson.toString());
        return handleASRCommand(param);
    }

    @Override
    public boolean isBinderAlive() {
        IRemoteClientCallback client = mRemoteClientCallback;
        if (client != null) {
            try {
                IBinder binder = client.getBinder();
                return binder != null && binder.isBinderAlive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean isForegroundApp() {
        Bundle param = null;

        param = asrToClient(ClientManager.ID_IS_FOREGROUND, param);
        boolean isForeground = false;
        if (param != null) {
            isForeground = param.getBoolean(KEY_IS_FOREGROUND);
        }

        return isForeground;
    }

    @Override
    public void onASRStatus(int id, int volume) {
        String status = "";
        switch (id) {
            case 1:
                status = "start_recording";
                break;
            case 2:
                status = "stop_recording";
                break;
            case 3:
                status = "start_recognizing";
                break;
            case 4:
                status = "stop_recognizing";
                break;
            case 5:
                status ="volume_update";
                break;
            default:
                return;
        }

        sendAsrStatus( status, volume );
    }

    /**
     * Shares ID_CHECK_USER_BIND with onShowQrCode. The client tells them apart by call_back_type:
     * 101 here, 100 for the QR code.
     */
    public void onBindStatus(boolean isNeedBind) {
        Bundle param = new Bundle();
        param.putInt(KEY_BIND_TYPE, BIND_USER_TYPE);
        param.putBoolean(ClientManager.KEY_DATA, isNeedBind);
        asrToClient(ClientManager.ID_CHECK_USER_BIND, param);
    }

    @Override
    public void onFocusChange(boolean enable) {
        Bundle param = new Bundle();
        param.putBoolean(ClientManager.KEY_DATA, enable);
        asrToClient(ClientManager.ID_ON_FOCUS_CHANGE, param);
    }

    @Override
    public void onNotifyEvent(int type, int arg1, String data) {
        Bundle param = new Bundle();
        param.putInt(ClientManager.KEY_TYPE, type);
        param.putInt(ClientManager.KEY_ARG1, arg1);
        param.putString(ClientManager.KEY_DATA, data);
        asrToClient(ClientManager.ID_ON_NOTIFY_EVENT, param);
    }

    public void onShowQrCode(String data) {
        Bundle param = new Bundle();
        param.putInt(KEY_BIND_TYPE, SHOW_QRCODE_TYPE);
        param.putString(ClientManager.KEY_DATA, data);
        asrToClient(ClientManager.ID_CHECK_USER_BIND, param);
    }

    @Override
    public ClientReturn onStream(String result, boolean isLast)  {
        Bundle param = new Bundle();
        param.putString( "asr", result);
        param.putString( "finish", isLast?"1":"0");

        ClientReturn ret = handleASRCommand(param);


        return ret;
    }

    private static final int SHOW_QRCODE_TYPE = 100;
    private static final int BIND_USER_TYPE = 101;

    /**
     * These alias ClientManager's keys so that Bundles built here use the same key names
     * ClientManager defines.
     */
    private static final String KEY_BIND_TYPE = ClientManager.KEY_BIND_TYPE;
    private static final String KEY_DATA = ClientManager.KEY_DATA;
    private static final String KEY_IS_FOREGROUND = "is_foreground";
}
