/*
 * Process-wide server that takes child-face requests over IPC and keeps a map from client id to
 * ChildFaceClient. onCommu only checks the request and posts a Handler message. Every map change
 * happens in handleMessage on the Router handler's looper. Method 1 builds a client and posts
 * VISION_START, method 2 posts VISION_STOP, and method 3 posts VISION_CHILD_FACE. Binder death
 * posts VISION_DIED through onDied.
 */
package com.alibaba.ailabs.geniesdk.ave.childface;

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

public class ChildFaceSvr extends CommuSvr implements
        AbstractCommu.BinderDeathListener, Handler.Callback {

    private static final String TAG = "ChildFaceSvr";

    private static final int VISION_START = 0x01;
    private static final int VISION_STOP = 0x02;
    /**
     * Message codes for handleMessage. VISION_CONNECT is public so other code can post connect
     * changes, with a non-zero arg1 meaning connected.
     */
    private static final int VISION_DIED = 1000;
    private static final int VISION_CHILD_FACE = 0x03;
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.childface";
    private static ChildFaceSvr sInstance;

    public static final int VISION_CONNECT      = 0x00;

    private Handler mHandler;
    /**
     * Keyed by client id, with at most one client per id. It is read and written only from
     * handleMessage.
     */
    private final Map<String, ChildFaceClient> mClients = new HashMap<>();


    private ChildFaceSvr(Context context) {
        super(context);
        // Sharing the Router looper runs every message below on that one thread, in the order it
        // was posted.
        mHandler = new Handler(Router.getHandler().getLooper(), this);
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * Creates the singleton lazily with double-checked locking. Only the first caller's Context is
     * kept; later contexts are ignored.
     */
    public static ChildFaceSvr getInstance(Context context){
        if (null == sInstance) {
            synchronized (ChildFaceSvr.class) {
                if (null == sInstance) {
                    sInstance = new ChildFaceSvr(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case VISION_CONNECT: {
                int isConnect = msg.arg1;
                boolean connect = (isConnect != 0);
                ((ChildFaceClient) msg.obj).notifyConnectStatus(connect);
              break;
            }

            case VISION_START: {
                ChildFaceClient client = (ChildFaceClient)msg.obj;
                ChildFaceInfo clientInfo = client.getVisionInfo();
                // Any earlier client under the same id is removed, stopped and unlinked first.
                // Restarting an id therefore never leaves two linked binders for it.
                ChildFaceClient tempClientInfo = mClients.remove(clientInfo.getClientId());
                if (tempClientInfo != null) {
                    tempClientInfo.stop();
                    tempClientInfo.unlinkToDeath();
                }
                // If the binder died between onCommu and now, the new client is dropped and the id
                // is left with no entry.
                if (client.isBinderAlive()) {
                    mClients.put(clientInfo.getClientId(), client);
                    client.linkToDeath();
                    client.start();
                }
                Log.e(TAG, "start vision info = " + clientInfo.toString());
                break;
            }

            case VISION_STOP: {
                String clientId = (String) msg.obj;
                ChildFaceClient client = mClients.remove(clientId);
                if (client != null) {
                    client.stop();
                    client.unlinkToDeath();
                }
                Log.e(TAG, "vision stop,  clientId = " + clientId);
                break;
            }
            case VISION_DIED: {
                ChildFaceClient client = (ChildFaceClient)msg.obj;
                ChildFaceInfo clientInfo = client.getVisionInfo();
                // The dead client is removed from the map only if it is still the stored one.
                // After a restart with the same id, the map holds the newer client, which must
                // stay.
                ChildFaceClient mapClient =  mClients.get(clientInfo.getClientId());
                if (mapClient == client) {
                    mClients.remove(clientInfo.getClientId());
                    Log.e(TAG, "remove has die clientId = " + clientInfo.getClientId());
                }
                // Runs either way. For a client that was already replaced, stop only logs, because
                // that client was stopped when it was replaced.
                client.stop();
                client.unlinkToDeath();
                break;
            }
            case VISION_CHILD_FACE: {
                String clientId = (String)msg.obj;
                boolean isChild = msg.arg1 != 0;
                // Unknown ids change nothing; only the log line is written.
                ChildFaceClient client = mClients.get(clientId);
                if (client != null) {
                    client.setChildFace(isChild);
                }
                Log.e(TAG, "vision set child face bit,  clientId = " + clientId +
                        "find =" + ((client != null)) + ",isChildFace=" + isChild);
                break;
            }
            default:
                break;
        }
        // Returns true for every code, unknown ones included, so the Handler never falls through
        // to its own handleMessage.
        return true;
    }

    @Override
    protected Bundle onCommu(int method, Bundle data) {
        Bundle bundle = new Bundle();
        boolean handled = true;
        String clientId = null;

        try {
            // Every method needs a non-empty client id under "e". Without one the call returns
            // null instead of a result bundle.
            clientId = data.getString("e", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "method = " + method + ", vision clientId = " + clientId);
            return null;
        }

        if (method == 1) {
            IBinder binder = data.getBinder("b");
            Surface surface = data.getParcelable("d");
            // A start needs a live binder under "b", because the client links to its death. A
            // missing or invalid surface under "d" is only logged and is still accepted.
            if(null == binder || !binder.isBinderAlive()) {
                Log.e(TAG, "vision client binder is null or alive = " + binder + ",clientId = " + clientId);
                return null;
            }
            if(null == surface || !surface.isValid()) {
               Log.e(TAG, "vision client surface is null,  = " + surface + ",clientId = " + clientId);
            }
            boolean isChildFace = data.getBoolean("c", false);
            String clientKey = null;
            try {
                clientKey = data.getString("ck", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ChildFaceInfo client = new ChildFaceInfo();
            client.setChildFace(isChildFace);
            client.setSurface(surface);
            client.setClientId(clientId);
            client.setClientKey(clientKey);
            ChildFaceClient visionClient = new ChildFaceClient(getContext(), client,
                    mHandler, binder, this);
            // The reply is returned before the client is started. Its "r" value only says that the
            // method number was recognised.
            mHandler.sendMessage(Message.obtain(mHandler, VISION_START, visionClient));
            handled = true;
        } else if (method == 2) {
            mHandler.sendMessage(Message.obtain(mHandler, VISION_STOP, clientId));
        } else if (method == 3) {
            // The boolean under "d" travels as arg1, 1 for true and 0 for false, and
            // VISION_CHILD_FACE turns it back into a boolean.
            int isChildFace = data.getBoolean("d", false) ? 1 : 0;
            mHandler.sendMessage(Message.obtain(mHandler, VISION_CHILD_FACE, isChildFace, 0, clientId));
        } else {
            handled = false;
        }
        bundle.putBoolean("r", handled);
        return bundle;
    }

    @Override
    public void onDied(AbstractCommu client) {
        ChildFaceClient visionClient = (ChildFaceClient) client;
        Log.e(TAG, "onDied  clientInfo = " + visionClient.getVisionInfo().toString());
        mHandler.sendMessage(Message.obtain(mHandler, VISION_DIED, visionClient));
    }
}
