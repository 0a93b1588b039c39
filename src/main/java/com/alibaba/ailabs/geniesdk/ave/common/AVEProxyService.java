/*
 * Service that listens for vision-control events (code 70000) from AiLabsCore and keeps, for each
 * client name, the set of engine names it has enabled. The event callback parses the event's JSON
 * data into a Bundle and posts it as message 32. handleMessage then applies "enable" or "disable"
 * to the map on the Router looper. The dispatcher is registered in onCreate and unregistered in
 * onDestroy using the id returned at registration. onBind returns null, so the service cannot be
 * bound.
 */
package com.alibaba.ailabs.geniesdk.ave.common;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

public class AVEProxyService extends Service implements Handler.Callback{

    private static final String TAG = AVEProxyService.class.getSimpleName();

    private static final int EVENT_CODE_VISION_CTRL = 70000;
    private static final int EVENT_CODE_GESTURE_RESULT = 70100;
    private static final int EVENT_CODE_DISTANCE_RESULT = 70101;
    private static final int EVENT_CODE_VISION_FEATURE_RESULT = 70102;
    private static final int EVENT_CODE_VOICE_FEATURE_RESULT = 70105;

    /**
     * Entries are created by "enable" and dropped when a "disable" leaves the engine set empty.
     */
    private ConcurrentHashMap<String, VisionClient> mVisionClientList = new ConcurrentHashMap<>();
    /**
     * Stays 0 when AiLabsCore is unavailable at onCreate. Otherwise it holds the id that onDestroy
     * unregisters with.
     */
    private long mVisionCtrlId = 0;

    private Handler mHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mHandler = new Handler(Router.getHandler().getLooper(), this);

        Log.e(TAG, "onCreate");
        AiLabsCore core = AiLabsCore.getInstance(this.getApplicationContext());
        // Without the core no dispatcher is registered, so this service then receives no events.
        if (null == core) {
            return;
        }
        mVisionCtrlId = core.registerEventDispatcher(EVENT_CODE_VISION_CTRL, new OnMmiEventCallback() {
            @Override
            public MmiEventResponse onDispatchEvent(MmiEvent mmiEvent) {
                Log.e(TAG, "event =" + mmiEvent.toString());

                // The data must be a JSON object whose fields are strings or absent. A non-string
                // value fails the String cast, and an absent field becomes null in the Bundle.
                JSONObject jsonObject = (JSONObject) JSON.parse(mmiEvent.getData());
                String client = (String) jsonObject.get("client");
                String cmd = (String) jsonObject.get("cmd");
                String arg1 = (String) jsonObject.get("arg1");
                String arg2 = (String) jsonObject.get("arg2");
                String arg3 = (String) jsonObject.get("arg3");

                Log.e(TAG, "onIoctl cmd = " + cmd + " arg1 = " + arg1 + " arg2 = " + arg2 + " arg3 = " + arg3);

                Bundle bundle = new Bundle();
                bundle.putString("client", client);
                bundle.putString("cmd", cmd);
                bundle.putString("arg1", arg1);
                bundle.putString("arg2", arg2);
                bundle.putString("arg3", arg3);
                // Posting to the handler makes map updates run on the Router looper in posting
                // order. Returning null sends no response.
                mHandler.sendMessage(Message.obtain(mHandler, 32, bundle));

                return null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AiLabsCore core = AiLabsCore.getInstance();
        if (null != core) {
            core.unregisterEventDispatcher(EVENT_CODE_VISION_CTRL, mVisionCtrlId);
        }
    }

    /**
     * Logs each client name with its engine set. Every command ends by calling this.
     */
    private void dumpVisionClientInfo() {
        for (String keys : mVisionClientList.keySet()) {
            Log.w(TAG, "client : " + keys);
            Log.w(TAG, "engine : " + mVisionClientList.get(keys).getAVEEngineList().toString());
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is read as a Bundle. Only what 32 is posted to this private handler,
        // always with a Bundle attached.
        Bundle msgObj = (Bundle)msg.obj;
        String cmd = msgObj.getString("cmd");
        String client = msgObj.getString("client");
        String arg1 = msgObj.getString("arg1");
        String arg2 = msgObj.getString("arg2");
        String arg3 = msgObj.getString("arg3");

        Log.w(TAG, "handleMessage "
            + "client : " + client
            + " cmd = " + cmd
            + " arg1 = " + arg1
            + " arg2 = " + arg2
            + " arg3 = " + arg3);

        // An empty client returns false, so the message is not counted as handled. An empty cmd is
        // accepted silently.
        if (TextUtils.isEmpty(client)) {
            Log.w(TAG, "Panic client is empty");
            return false;
         }

        if (TextUtils.isEmpty(cmd)) {
            return true;
        }

        switch (cmd) {
            case "enable":

                // Example: enabling "gesture" twice for client "a" leaves one entry, because the
                // set ignores duplicates.
                if (null != mVisionClientList.get(client)) {
                     mVisionClientList.get(client).addAVEngine(arg1);
                } else {
                        VisionClient aveClient = new VisionClient();
                        aveClient.addAVEngine(arg1);
                        mVisionClientList.put(client, aveClient);
                    }
                dumpVisionClientInfo();
                break;

            case "disable":
                if (null != mVisionClientList.get(client)) {
                    mVisionClientList.get(client).rmAVEngine(arg1);
                    // Continuing the example, disabling "gesture" empties the set and removes "a"
                    // from the map.
                    if (mVisionClientList.get(client).isAVEEngineEmpty()) {
                        mVisionClientList.remove(client);
                    }
                } else {
                    Log.e(TAG, "client : " + client + " disable not enable engine : " + arg1);
                }

                dumpVisionClientInfo();
                break;

            default:
                dumpVisionClientInfo();
                break;
        }

        return true;
    }
}
