/*
 * Registers this process with a remote task server and relays the server's callbacks to local
 * listeners. The setters store up to three listeners and keep a bit mask of which ones are set.
 * start sends the type, the mask, a client key and this object's binder through TaskManager, then
 * watches the server connection through the Router. Incoming calls arrive in onCommu, are decoded
 * from a Bundle and posted to the main handler, which calls the current listener for that method.
 * A started flag, guarded by the synchronized start, stop and onServerStatusChange, decides
 * whether a connection change registers again or unregisters.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class TaskClient extends CommuSvr implements ISvrConn {

    public static final String TAG = "TaskClient";
    /**
     * Fixed at construction; start and stop both send it to TaskManager.
     */
    private final String clientId;

    private OnTaskListener primaryListener;
    private OnTaskListener secondaryListener;
    private OnPackageListener packageListener;
    private String clientKey;
    private int type;
    /**
     * Bit mask of OnTaskListener FLAG values sent with register; a change reaches the server only
     * at the next start or status change.
     */
    private int flags = 0;
    /**
     * Method codes read in onCommu: 1 goes to the primary listener, 2 to the secondary listener, 3
     * to the package listener.
     */
    private static final int METHOD_TASK_PRIMARY = 1;
    private static final int METHOD_TASK_SECONDARY = 2;
    private static final int METHOD_PACKAGE_INFO = 3;
    /**
     * True between start and stop; onServerStatusChange reads it to choose between registering
     * again and tearing down.
     */
    private boolean started;

    public TaskClient(Context ctx) {
        super(ctx);
        clientId = AbstractCommu.generateClientId(ctx);
    }

    private TaskClient() {
        super(null);
        clientId = null;
    }

    /**
     * Picks the key sent at registration in this order: a non-empty explicit key, then the
     * toString of the primary listener, then the secondary, then the package listener, else null.
     * Null setters keep the old listener, so a primary whose flag was cleared can still supply the
     * key.
     */
    private String resolveClientKey() {
        String key = getClientKey();
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        OnTaskListener listener = getPrimaryListener();
        if (listener == null) {
            listener = getSecondaryListener();
        }
        if (listener != null) {
            return listener.toString();
        }
        OnPackageListener pListener = getPackageListener();
        if (pListener != null) {
            return pListener.toString();
        }
        return null;
    }

    public OnPackageListener getPackageListener() {
        return packageListener;
    }

    public OnTaskListener getPrimaryListener() {
        return primaryListener;
    }

    public OnTaskListener getSecondaryListener() {
        return secondaryListener;
    }

    /**
     * Unlike the other two setters, null here drops the listener as well as clearing the bit.
     * Example: setting the primary and then the package listener gives flags 1|4 = 5; passing null
     * here then gives 5 & ~4 = 1.
     */
    public void setPackageListener(OnPackageListener pListener) {
        packageListener = pListener;
        if (packageListener != null) {
            flags = flags | OnTaskListener.FLAG_PACKAGE;
        } else {
            flags = flags & ~OnTaskListener.FLAG_PACKAGE;
        }
    }

    /**
     * Passing null only clears the secondary flag; the previous listener is kept.
     */
    public void setSecondaryListener(OnTaskListener listener) {
        if (listener != null) {
            secondaryListener = listener;
            flags = flags | OnTaskListener.FLAG_SECONDARY;
        } else {
            flags = flags & ~OnTaskListener.FLAG_SECONDARY;
        }
    }


    /**
     * Passing null only clears the primary flag; the previous listener and type are kept.
     */
    public void setPrimaryListener(int type, OnTaskListener listener) {
        if (listener != null) {
            // type changes only together with a non-null listener; setType changes it on its own.
            this.type = type;
            this.primaryListener = listener;
            flags = flags | OnTaskListener.FLAG_PRIMARY;
        } else {
            flags = flags & ~OnTaskListener.FLAG_PRIMARY;
        }
    }

    public String getClientKey() {
        return clientKey;
    }

    public int getType() {
        return type;
    }

    @Override
    protected Bundle onCommu(final int method, final Bundle bundleData) {

        // Dispatch checks only that a listener is present and ignores flags, so a listener whose
        // flag was cleared still receives events.
        if (method == METHOD_TASK_SECONDARY || method == METHOD_TASK_PRIMARY) {
            // The work is posted to the main thread and onCommu returns at once; the listener is
            // read when the Runnable runs, so a listener set in between receives the event.
            AbstractCommu.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A failure while decoding or inside the listener is printed here and does not
                    // propagate out of the main-thread Runnable.
                    try {
                        // A missing int key reads as 0 and a missing string as null, so absent
                        // fields reach the listener as those defaults.
                        int taskType = bundleData.getInt("tt");
                        String sceneType = bundleData.getString("st_ex");
                        int flag = bundleData.getInt("f");
                        String pageInfo = bundleData.getString("pi");
                        OnTaskListener listener = null;
                        if (method == METHOD_TASK_SECONDARY) {
                            listener = getSecondaryListener();
                        } else if (method == METHOD_TASK_PRIMARY) {
                            listener = getPrimaryListener();
                        }
                        if (listener != null) {
                            listener.onTaskEvent(sceneType, taskType, flag, pageInfo);
                        }
                        Log.e(TAG, "method = " + method + ",taskType = " + taskType +
                                ", sceneType = " + sceneType + ",flag =" + flag +
                                ",pageInfo =" + pageInfo + ", listener = " + listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (method == METHOD_PACKAGE_INFO) {
            AbstractCommu.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        OnPackageListener listener = getPackageListener();
                        PackageInfo packageInfo = PackageInfo.fromBundle(bundleData);
                        if (packageInfo != null && listener != null) {
                            listener.onPackageInfo(packageInfo);
                        }
                        Log.e(TAG, "method = " + method + ",packageInfo = " +
                                (packageInfo != null ? packageInfo.toString() : "") +
                                ", listener = " + listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Every method code, including unknown ones, gets the same success bundle before any
        // listener has run.
        return AbstractCommu.getBundle(true);
    }

    @Override
    public synchronized void onServerStatusChange(String name, IBinder binder) {
        if (started) {
            start();
        } else {
            stop();
        }
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Listeners, type and flags must be set before this call, because register sends their current
     * values; started is set first so later status changes re-register.
     */
    public synchronized void start() {
        started = true;
        String key = resolveClientKey();
        TaskManager.getInstance(mContext)
                .register(type, getBinder(), clientId, key, flags);
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").registerServerConnectionByName(
                TaskManager.getServerName(), this, true);
        Log.e(TAG, "start clientId = " + clientId + ",type = " + type +
                ",flag = " + flags + ", clientKey = " + key);
    }

    public synchronized void stop() {
        started = false;
        // The key is resolved here only for the log line.
        String key = resolveClientKey();
        TaskManager.getInstance(mContext).unregister(clientId);
        Router.getRouter(mContext, "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnectionByName(TaskManager.getServerName(), this);
        Log.e(TAG, "stop clientId = " + clientId + ",type = " + type +
                ", clientKey = " + key);
    }


}
