/*
 * Client side of the cross-process calls: a single instance finds the server binder through the
 * router and sends sync or async method calls, marking each with the is_sync_ipc_call flag that
 * IpcServer reads to pick a handler map.
 */
package com.alibaba.ailabs.iot.gmasdk.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class IpcClient extends CommuClient {

    private static final String TAG = "IpcClient";

    private Context context;

    private String hostPrefix;

    private static IpcClient instance;

    private IpcClient(Context context, String hostPrefix) {
        super(context);
        this.context = context;
        this.hostPrefix = hostPrefix;
    }

    /**
     * Only the first call's context and prefix are kept; later arguments are ignored.
     */
    public static synchronized IpcClient getInstance(Context context, String hostPrefix) {
        if (instance == null) {
            synchronized (IpcClient.class) {
                if (instance == null) {
                    instance = new IpcClient(context, hostPrefix);
                }
            }
        }
        return instance;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        // IpcServer registers under its process name plus SERVICE_NAME, so hostPrefix must be that
        // process name for the lookup to match.
        Object objectServer = Router.getRouter(context, RouterProvider.HOST).getServer(hostPrefix + IpcServer.SERVICE_NAME);
        return (IBinder) objectServer;
    }

    /**
     * 异步进程间调用
     * @param methodId 方法ID
     * @param params 参数
     * @param callback 结果回调
     */
    public void callMethodAsync(int methodId, Bundle params, CallAsyncMethodCallback callback){
        // An id of zero or less, or a missing callback, drops the call silently.
        if (methodId <= 0 || callback == null){
            return;
        }
        if (params == null){
            params = new Bundle();
            params.putBoolean("is_sync_ipc_call", false);
        } else {
            params.putBoolean("is_sync_ipc_call", false);
        }
        // A new proxy per call carries its binder in async_binder; the server replies to it with
        // ASYNC_CALLBACK_ID, and the proxy passes the reply to callback with this methodId.
        CallAsyncMethodCallbackProxy callbackProxy = new CallAsyncMethodCallbackProxy(context, methodId, callback);
        IBinder binder = callbackProxy.getBinder();
        params.putBinder("async_binder", binder);
        super.callMethod(methodId, params);
    }

    /**
     * 同步进程间调用
     * @param methodId 方法ID
     * @param params 参数
     * @return 调用结果
     */
    public Bundle callMethodSync(int methodId, Bundle params){
        if (params == null){
            params = new Bundle();
            params.putBoolean("is_sync_ipc_call", true);
        } else {
            params.putBoolean("is_sync_ipc_call", true);
        }
        return callMethod(methodId, params);
    }
}
