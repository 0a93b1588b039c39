/*
 * Process-wide client for the remote task server. It packs registration, unregistration and
 * container notices into Bundles and passes each one, with its method code, to callAsynMethod. The
 * server binder is looked up through the Router under the same name that TaskClient watches via
 * getServerName.
 */
package com.alibaba.ailabs.genie.assistant.sdk.task;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class TaskManager extends CommuClient {
    private static TaskManager instance;

    private TaskManager(Context context) {
        super(context);
    }

    private static final String TASK_SERVER_NAME = "com.alibaba.ailabs.genie.assistant.task";
    private static final int METHOD_REGISTER = 1;

    private static final int METHOD_UNREGISTER = 2;

    private static final int METHOD_NOTIFY_CONTAINER = 3;

    /**
     * Double-checked lazy singleton; only the Context from the first call is kept, and later
     * arguments are ignored.
     */
    public static TaskManager getInstance(Context context){
        if(instance == null){
            synchronized (TaskManager.class){
                if(instance == null){
                    instance = new TaskManager(context);
                }
            }
        }
        return instance;
    }
    public static String getServerName() {
        return TASK_SERVER_NAME;
    }

    public void notifyContainerInfo(String id, String pageName){
        // A null or empty id sends nothing, but the call is still logged below.
        if(!TextUtils.isEmpty(id)){
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            if(pageName!=null){
                bundle.putString("pn", pageName);
            }
            bundle.putString("p", mContext.getPackageName());
            callAsynMethod(METHOD_NOTIFY_CONTAINER, bundle);
        }
        Log.e(TaskClient.TAG, "notifyContainerInfo appId = " + id + ",pageName = " + pageName);
    }

    /**
     * clientKey is left out of the Bundle when it is null, while type and flag are always added;
     * flag is TaskClient's bit mask.
     */
    public void register(int type, IBinder listener, String clientId, String clientKey, final int flag){
        Bundle bundle = AbstractCommu.getBundle(null,clientId,listener);
        bundle.putInt("t", type);
        if(clientKey != null){
            bundle.putString("ck", clientKey);
        }
        bundle.putInt("f", flag);
        callAsynMethod(METHOD_REGISTER, bundle);
    }

    public void unregister(String clientId){
        Bundle bundle = AbstractCommu.getBundle(clientId);
        callAsynMethod(METHOD_UNREGISTER, bundle);
    }

    /**
     * Resolves the task server's binder by name through the Router.
     */
    @Override
    protected IBinder onGetCommu(Context context) {
        return (IBinder) Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server").getServer(TASK_SERVER_NAME);
    }
}
