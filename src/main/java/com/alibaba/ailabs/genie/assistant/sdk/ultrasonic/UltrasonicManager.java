/*
 * Process-wide client for the remote ultrasonic server. Start requests carry a JSON string and the
 * caller's binder, stop requests carry the client id, and both go through callAsynMethod. The
 * server binder is looked up through the Router under the name that UltrasonicClient also watches.
 */
package com.alibaba.ailabs.genie.assistant.sdk.ultrasonic;

import android.content.Context;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import org.json.JSONObject;

public class UltrasonicManager extends CommuClient {

    private static final String ULTRASONIC_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.ultrasonic";
    private static final int METHOD_START = 0;
    private static final int METHOD_STOP = 1;

    private UltrasonicManager(Context context) {
        super(context);
    }

    private static UltrasonicManager instance;

    /**
     * Only the first caller's Context is kept.
     */
    public static UltrasonicManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UltrasonicManager.class) {
                if (instance == null) {
                    instance = new UltrasonicManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns true once the request is handed off; the result does not reflect any answer from the
     * server.
     */
    private boolean sendStartInfo(JSONObject config, IBinder listener) {
        String startInfo = config.toString();
        callAsynMethod(METHOD_START, AbstractCommu.getBundle(null, startInfo, listener));
        new StringBuilder().append("start inner info = ").append(startInfo);
        return true;
    }

    public static String getServerName() {
        return ULTRASONIC_SERVER_NAME;
    }

    /**
     * Example: clientId "a" with id null gives {"c":"a"}. A JSONException from put is caught, and
     * the method then returns false.
     */
    public boolean startUltrasonic(String clientId, IBinder listener, String id) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("c", clientId);
            if (id != null) {
                jo.put("id", id);
            }
            return sendStartInfo(jo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true unconditionally, so UltrasonicClient always unregisters its connection watcher.
     */
    public boolean stopUltrasonic(String clientId) {
        callAsynMethod(METHOD_STOP, AbstractCommu.getBundle(clientId));
        new StringBuilder().append("stop inner info = ").append(clientId);
        return true;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        return (IBinder) Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server").getServer(ULTRASONIC_SERVER_NAME);
    }
}
