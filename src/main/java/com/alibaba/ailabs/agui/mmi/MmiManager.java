/*
 * Client side of a remote service, reached through a binder looked up by server name. It registers
 * and unregisters clients, sends them events, and starts, stops or commands capabilities by type,
 * each as a numbered method call carrying a Bundle. One shared instance is kept. That instance
 * also owns the activity lifecycle tracker that drives automatic settings, which init hooks into
 * the application.
 */
package com.alibaba.ailabs.agui.mmi;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.lifecycle.ActivityLifecycle;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class MmiManager extends CommuClient {

    private static MmiManager sInstance;

    /**
     * Lazily creates the one shared instance. The context from the first call is used, and later
     * contexts are ignored.
     */
    public static MmiManager getInstance(Context pContext) {
        if (sInstance == null) {
            synchronized (MmiManager.class) {
                if (sInstance == null) {
                    sInstance = new MmiManager(pContext);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    private boolean mIsInited = false;
    private ActivityLifecycle mActivityLifecycle;

    public MmiManager(Context pContext) {
        super(pContext);
        // Building the tracker also builds its client, which immediately starts listening for
        // server changes.
        mActivityLifecycle = new ActivityLifecycle(pContext);
    }

    /**
     * The lock and the flag together make repeated init calls register the callbacks only once.
     */
    public synchronized void init(Application pApp) {
        if (!mIsInited) {
            pApp.registerActivityLifecycleCallbacks(mActivityLifecycle);
            mIsInited = true;
        }
    }

    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.mmi";
    /**
     * Method ids passed as the first argument to the call helpers; each public method below uses
     * exactly one of them.
     */
    public static final int METHOD_registerClient = 0;
    public static final int METHOD_unregisterClient = 1;
    public static final int METHOD_sendCommand = 2;
    public static final int METHOD_startCapability = 3;
    public static final int METHOD_stopCapability = 4;

    public static final int METHOD_sendCommandToCapability = 5;

    @Override
    protected IBinder onGetCommu(Context pContext) {
        final Router router = Router.getRouter(pContext, "com.alibaba.ailabs.genie.assistant.server");
        // Returns whatever the router holds under SERVER_NAME, cast to IBinder.
        return (IBinder) router.getServer(SERVER_NAME);
    }

    public boolean registerClient(String pClientId, IBinder pBinder) {
        // The bundle carries the client id and binder; unregistering sends the same id with a null
        // binder.
        final Bundle data = AbstractCommu.getBundle(null, pClientId, pBinder);
        return callBooleanMethod(METHOD_registerClient, data);
    }

    public boolean unregisterClient(String pClientId) {
        final Bundle data = AbstractCommu.getBundle(null, pClientId, null);
        return callBooleanMethod(METHOD_unregisterClient, data);
    }

    public void sendAsynCommand(int pValuePriority, int pDispatchPriority, String pClientId,
            MmiEvent pEvent) {
        try {
            final Bundle data = MmiEvent.toBundle(pEvent);
            // The event bundle gains the client id under "e" and the two priorities under "pvt"
            // and "pt". The call does not wait for a result, and errors are only printed.
            data.putString("e", pClientId);
            data.putInt("pvt", pValuePriority);
            data.putInt("pt", pDispatchPriority);
            callAsynMethod(METHOD_sendCommand, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MmiEventResponse sendCommand(int pValuePriority, int pDispatchPriority, String pClientId,
            MmiEvent pEvent) {
        try {
            final Bundle data = MmiEvent.toBundle(pEvent);
            data.putString("e", pClientId);
            data.putInt("pvt", pValuePriority);
            data.putInt("pt", pDispatchPriority);

            // Unlike sendAsynCommand, this waits for a reply bundle and converts it into a
            // response. Any exception yields null.
            final Bundle response = callMethod(METHOD_sendCommand, data);
            return MmiEventResponse.toMmiEventResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean startCapability(int pType) {
        final Bundle data = new Bundle();
        data.putInt("t", pType);

        final Bundle response = callMethod(METHOD_startCapability, data);
        // A missing reply and a missing "r" key both count as false.
        return response != null ? response.getBoolean("r", false) : false;
    }

    public boolean stopCapability(int pType) {
        final Bundle data = new Bundle();
        data.putInt("t", pType);

        final Bundle response = callMethod(METHOD_stopCapability, data);
        return response != null ? response.getBoolean("r", false) : false;
    }

    public MmiEventResponse sendCommandToCapability(int pType, MmiEvent pEvent) {
        try {
            final Bundle data = MmiEvent.toBundle(pEvent);
            data.putInt("t", pType);

            final Bundle response = callMethod(METHOD_sendCommandToCapability, data);
            return MmiEventResponse.toMmiEventResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setMmiDefaultConfig(MmiInfo pDefaultConfig) {
        // Forwarded to the tracker, which uses it when the front activity handles events but
        // supplies no settings.
        mActivityLifecycle.setDefaultConfig(pDefaultConfig);
    }
}
