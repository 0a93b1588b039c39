package com.alibaba.ailabs.genie.assistant.sdk.vision;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * IPC proxy for the vision server.
 */
public class VisionManager extends CommuClient {
    /**
     * One instance per process. Only the context of the first getInstance call is kept; contexts
     * passed later are ignored.
     */
    private static VisionManager instance;
    private static final String VISION_SERVICE_NAME = "com.alibaba.ailabs.genie.assistant.vision";

    /**
     * These action codes and the bundle keys used below ("d", "m", "w", "h", "c", "ck") are the
     * request format the vision server reads, so both sides must change together.
     */
    private static final int ACTION_START = 1;
    private static final int ACTION_STOP = 2;

    private static final int ACTION_SET_CENTER = 3;
    private static final int ACTION_SET_MODE = 4;

    private VisionManager(Context context) {
        super(context);
    }

    public static VisionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VisionManager.class) {
                if (instance == null) {
                    instance = new VisionManager(context);
                }
            }
        }
        return instance;
    }


    public static String getServerName() {
        return VISION_SERVICE_NAME;
    }

    /**
     * Send the center flag asynchronously.
     *
     * @param clientId the client id
     * @param center whether use center mode
     * @return always true
     */
    public boolean setCenter(String clientId, boolean center) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        bundle.putBoolean("d", center);
        callAsynMethod(ACTION_SET_CENTER, bundle);
        return true;
    }

    /**
     * Send the mode asynchronously.
     *
     * @param clientId the client id
     * @param mode the mode
     * @return always true
     */
    public boolean setMode(String clientId, int mode) {
        Bundle bundle = AbstractCommu.getBundle(clientId);
        bundle.putInt("m", mode);
        callAsynMethod(ACTION_SET_MODE, bundle);
        return true;
    }

    /**
     * Send the start request asynchronously.
     *
     * @param clientId the client id
     * @param expectMaxWidth the max width
     * @param expectMaxHeigh the max height
     * @param center whether need center mode, which is passed by  {@link VisionClient#setCenter(boolean)}
     * @param surface real data will be transport to this surface.
     * @param mode the mode
     * @return always true
     */
    public boolean startCapture(String clientId, IBinder binder, int expectMaxWidth, int expectMaxHeigh,
                                boolean center, Surface surface, int mode, String clientKey) {
        Bundle bundle = AbstractCommu.getBundle(surface, clientId, binder);
        bundle.putInt("w", expectMaxWidth);
        bundle.putInt("h", expectMaxHeigh);
        bundle.putBoolean("c", center);
        bundle.putInt("m", mode);
        // When null, the key is left out of the bundle entirely rather than sent as an empty
        // value.
        if (clientKey != null) {
            bundle.putString("ck", clientKey);
        }
        callAsynMethod(ACTION_START, bundle);
        return true;
    }

    /**
     * Send the stop request asynchronously.
     *
     * @param clientId the client id
     * @return always true
     */
    public boolean stopCapture(String clientId) {
        // A stop request carries nothing but the client id.
        Bundle bundle = AbstractCommu.getBundle(clientId);
        callAsynMethod(ACTION_STOP, bundle);
        return true;
    }

    /**
     * Looks up the server binder by the same service name VisionClient registers its connection
     * under.
     */
    @Override
    protected IBinder onGetCommu(Context mContext) {
        return (IBinder) Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").getServer(VISION_SERVICE_NAME);
    }
}
