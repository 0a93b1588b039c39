/*
 * Process-wide singleton that turns child-face requests into asynchronous calls on the remote
 * child-face service. Each method packs its arguments into a Bundle under short keys and sends it
 * with callAsynMethod under an action code. It then returns true without waiting for a reply.
 * CommuClient asks onGetCommu for the service binder, which is looked up by name through the
 * Router.
 */
package com.alibaba.ailabs.genie.assistant.sdk.childface;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class ChildFaceManager extends CommuClient {
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.childface";

    private ChildFaceManager(Context context) {
        super(context);
    }

    private static ChildFaceManager instance ;

    /**
     * Only the first caller's context builds the instance; contexts passed later are ignored.
     */
    public static ChildFaceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ChildFaceManager.class) {
                if (instance == null) {
                    instance = new ChildFaceManager(context);
                }
            }
        }

        return instance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * Action codes passed to callAsynMethod: start 1, stop 2, set child face 3, set mode 4.
     */
    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = ACTION_START + 1;
    private static final int ACTION_SET_CHILD_FACE = ACTION_STOP + 1;
    private static final int ACTION_SET_MODE = ACTION_SET_CHILD_FACE + 1;

    public boolean setChildFace(String clientId, boolean childFace) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        bundle.putBoolean("d", childFace);
        callAsynMethod(ACTION_SET_CHILD_FACE, bundle);
        return true;
    }

    public boolean setMode(String clientId, int mode) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        bundle.putInt("m", mode);
        callAsynMethod(ACTION_SET_MODE, bundle);
        return true;
    }

    /**
     * The surface, client id and callback binder go through AbstractCommu.getBundle. "c" holds the
     * child-face flag, "m" the mode and "ck" the client key; "ck" is left out entirely when the
     * key is null.
     */
    public boolean startChildFace(String clientId, IBinder binder, boolean childFace, Surface surface, int mode,
                                  String clientKey) {
        Bundle bundle = AbstractCommu.getBundle(surface, clientId, binder);
        bundle.putBoolean("c", childFace);
        bundle.putInt("m", mode);

        if (clientKey != null) {
            bundle.putString("ck", clientKey);
        }

        callAsynMethod(ACTION_START, bundle);
        return true;
    }

    public boolean stopChildFace(String clientId) {
        callAsynMethod(ACTION_STOP, AbstractCommu.getBundle(clientId));
        return true;
    }

    /**
     * Looks up SERVER_NAME through the router for the assistant server; the cast assumes the
     * router returns an IBinder.
     */
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router .getServer(SERVER_NAME);
    }
}
