/*
 * A single-instance service that takes IPC calls in onCommu. It checks the request bundle there
 * and posts each accepted request as a message to a handler on the Router looper. Only
 * handleMessage reads or changes the client map, so all registration work happens on that one
 * thread, in arrival order. A start request replaces any client already registered under the same
 * id. Stop unregisters a client, center and mode update the registered one, and a binder death
 * unregisters the client only if it is still the current one. onCommu replies with a bundle
 * holding "r", or with null when the request is rejected.
 */
package com.alibaba.ailabs.geniesdk.ave.vision;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.HashMap;
import java.util.Map;

public class VisionSvr extends CommuSvr implements AbstractCommu.BinderDeathListener, Handler.Callback {
    private static final String TAG = "VisionSvr";
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.vision";
    /**
     * One client per client id. It is a plain HashMap, so it relies on being touched only from
     * handleMessage.
     */
    private final Map<String, VisionClient> mClients = new HashMap<>();

    /**
     * Codes 1 to 4 serve both as IPC method ids in onCommu and as handler message codes.
     * VISION_DIED is posted only from onDied.
     */
    public static final int VISION_CONNECT = 0;
    private static final int VISION_START = 1;
    private static final int VISION_STOP = 2;
    private static final int VISION_CENTER = 3;
    private static final int VISION_MODE = 4;
    private static final int VISION_DIED = 1000;

    private Handler mHandler;
    private static VisionSvr sInstance;

    private VisionSvr(Context context) {
        super(context);
        // Shares the Router looper, so messages run one at a time in the order they are posted.
        mHandler = new Handler(Router.getHandler().getLooper(), this);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * The context from the first call is kept, and contexts passed on later calls are ignored.
     */
    public static VisionSvr getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VisionSvr.class) {
                if (sInstance == null) {
                    sInstance = new VisionSvr(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    protected Bundle onCommu(int method, Bundle arg) {
        Bundle reply = new Bundle();

        String clientId = null;
        try {
            clientId = arg.getString("e", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or empty client id rejects every method with a null reply before any dispatch.
        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "method = " + method + ", vision clientId = " + clientId);
            return null;
        }

        boolean result = true;
        if (method == VISION_START) {
            IBinder binder = arg.getBinder("b");
            Surface surface = arg.getParcelable("d");

            // A start request needs a live binder, a valid surface and a positive width and
            // height. The first check that fails returns null.
            if (binder == null || !binder.isBinderAlive()) {
                Log.e(TAG, "vision client binder is null or alive = "
                        + binder + ",clientId = " + clientId);
                return null;
            }

            if (surface == null || !surface.isValid()) {
                Log.e(TAG, "vision client surface is null,  = "
                        + surface + ",clientId = " + clientId);
                return null;
            }

            // The -1 defaults make a missing size fail the positivity check below.
            int width = arg.getInt("w", -1);
            int height = arg.getInt("h", -1);
            boolean isCenter = arg.getBoolean("c", false);
            int mode = arg.getInt("m", VisionInfo.SCENE_MODE_DEFAULT);

            String clientKey = null;
            try {
                clientKey = arg.getString("ck", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (width <= 0 || height <= 0) {
                Log.e(TAG, "vision clientId = " + clientId
                        + ",width = " + width + ",height = " + height);
                return null;
            }

            VisionInfo visionInfo = new VisionInfo();
            visionInfo.setCenter(isCenter);
            visionInfo.setSurface(surface);
            visionInfo.setWidth(width);
            visionInfo.setHeight(height);
            visionInfo.setClientId(clientId);
            visionInfo.setMode(mode);
            visionInfo.setClientKey(clientKey);

            // This service passes itself as the death listener, so onDied receives a VisionClient.
            // The client is created here but registered later, on the handler thread.
            VisionClient visionClient = new VisionClient(getContext(),
                    visionInfo, mHandler, binder, this);
            mHandler.sendMessage(Message.obtain(mHandler, VISION_START, visionClient));

            // Replies differ by method: start, mode and unknown methods reply r=false, while stop
            // and center reply r=true. For example, method 2 gives {r:true}.
            result = false;
        } else if (method == VISION_STOP) {
            mHandler.sendMessage(Message.obtain(mHandler, VISION_STOP, clientId));
        } else if (method == VISION_CENTER) {
            boolean isCenter = arg.getBoolean("d", false);
            // The center flag is packed into arg1 as 1 or 0, and handleMessage reads it back with
            // arg1 != 0.
            mHandler.sendMessage(Message.obtain(mHandler, VISION_CENTER, isCenter ? 1 : 0, 0, clientId));
        } else if (method == VISION_MODE) {
            int mode = arg.getInt("m", VisionInfo.SCENE_MODE_DEFAULT);
            mHandler.sendMessage(Message.obtain(mHandler, VISION_MODE, mode, 0, clientId));
            result = false;
        } else {
            result = false;
        }

        reply.putBoolean("r", result);

        return reply;
    }

    @Override
    public void onDied(AbstractCommu commu) {

        VisionClient client = (VisionClient) commu;

        Log.e(TAG, "onDied " + " clientInfo = " + client.getVisionInfo().toString());

        // Posted rather than handled here, so that changes to mClients stay on the handler thread.
        mHandler.sendMessage(Message.obtain(mHandler, VISION_DIED, client));
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        VisionClient visionClient;
        switch (what) {
            case VISION_CONNECT:
                boolean isConnect = msg.arg1 != 0;
                visionClient = (VisionClient) msg.obj;
                visionClient.notifyConnectStatus(isConnect);
                break;

            case VISION_START:
                visionClient = (VisionClient) msg.obj;
                VisionInfo info = visionClient.getVisionInfo();

                // The old client is removed, stopped and unlinked before the new one is
                // registered. If the new binder has already died, the old entry is still gone and
                // nothing is registered.
                VisionClient oldClient = mClients.remove(info.getClientId());
                if (oldClient != null) {
                    oldClient.stop();
                    oldClient.unlinkToDeath();
                }

                // A binder that died after the check in onCommu leaves the new client unregistered
                // and unlinked.
                if (visionClient.isBinderAlive()) {
                    mClients.put(info.getClientId(), visionClient);
                    visionClient.linkToDeath();
                    visionClient.start();
                }
                Log.e(TAG, "start vision info = " + info.toString());
                break;

            case VISION_STOP:
                String clientId = (String) msg.obj;
                // Stopping an unknown id only logs.
                VisionClient client = mClients.remove(clientId);
                if (client != null) {
                    client.stop();
                    client.unlinkToDeath();
                }
                Log.e(TAG, "vision stop,  clientId = " + clientId);
                break;
            case VISION_CENTER:
                String cId = (String) msg.obj;
                boolean isCenter = msg.arg1 != 0;

                // Center and mode updates for an id with no registered client are dropped, and
                // "find=false" is logged.
                VisionClient listener = mClients.get(cId);
                if (listener != null) {
                    listener.setHasCenter(isCenter);
                }
                Log.e(TAG, "vision set c bit,  clientId = " + cId
                        + "find =" + (listener != null) + ",isCenter=" + isCenter);
                break;
            case VISION_MODE:
                String cIdMode = (String) msg.obj;
                int mode = msg.arg1;

                VisionClient listenerMode = mClients.get(cIdMode);
                if (listenerMode != null) {
                    listenerMode.setMode(mode);
                }
                Log.e(TAG, "vision set mode,  clientId = " + cIdMode
                        + "find =" + (listenerMode != null) + ",mode=" + mode);
                break;
            case VISION_DIED:
                VisionClient visionListener = (VisionClient) msg.obj;
                VisionInfo visionInfo = visionListener.getVisionInfo();
                VisionClient deadClient = mClients.get(visionInfo.getClientId());
                // The identity check keeps a newer client registered under the same id, one
                // started after the dead one, from being removed. The dead client is still stopped
                // and unlinked either way.
                if (deadClient == visionListener) {
                    mClients.remove(visionInfo.getClientId());
                    Log.e(TAG, "remove has die clientId = " + visionInfo.getClientId());
                }
                visionListener.stop();
                visionListener.unlinkToDeath();
                break;
            default:
                break;
        }

        // Reports every message as handled, including unknown codes.
        return true;
    }
}
