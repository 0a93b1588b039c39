/*
 * Server side of the cross-process calls: one instance registers its binder with the router under
 * the process name plus SERVICE_NAME, keeps sync and async handlers keyed by method id, and
 * dispatches each incoming call by its is_sync_ipc_call flag. Handlers must be registered before
 * clients call, and unmatched calls fall to the base class.
 */
package com.alibaba.ailabs.iot.gmasdk.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IpcServer extends CommuSvr {

    private static final String TAG = "IpcServer";

    public static final String SERVICE_NAME = "gma.common.ipc.service";
    private Context context;

    /**
     * Sync and async handlers live in separate maps, so one id can have both; the concurrent maps
     * let registration run alongside dispatch.
     */
    private ConcurrentHashMap<Integer, Server> serverMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, AsyncServer> asyncServerMap = new ConcurrentHashMap<>();
    private static IpcServer instance;

    private IpcServer(Context context) {
        super(context);
        this.context = context;
        Router mRouter = Router.getRouter(context, RouterProvider.HOST);
        RegisterInfo registerInfo = new RegisterInfo(false, getBinder());
        // Registration happens in the constructor, so getInstance must be called once before any
        // client can find this server.
        mRouter.registerServerByName(getProcessName(this.context) + SERVICE_NAME, registerInfo);
    }

    public static synchronized IpcServer getInstance(Context context) {
        if (instance == null) {
            synchronized (IpcServer.class) {
                if (instance == null) {
                    instance = new IpcServer(context);
                }
            }
        }
        return instance;
    }

    public interface Server {
        Bundle method(Bundle bundle);
    }

    public interface AsyncServer {
        void method(Bundle bundle, AsyncServerCallback callback);
    }

    public interface AsyncServerCallback {
        void onResult(Bundle result);
    }

    /**
     * 注册一个异步调用处理
     * @param methodId 异步ID
     * @param server 调用的方法
     */
    public void registerAsyncServer(int methodId, AsyncServer server) {
        // Ids of zero or less and null handlers are ignored; registering an id again replaces the
        // earlier handler.
        if (methodId <= 0 || server == null) {
            return;
        }
        asyncServerMap.put(methodId, server);
    }

    /**
     * 注册一个同步调用处理
     * @param methodId 同步ID
     * @param server 调用的方法
     */
    public void registerServer(int methodId, Server server) {
        if (methodId <= 0 || server == null) {
            return;
        }
        serverMap.put(methodId, server);
    }

    public void unregisterAsyncServer(int methodId) {
        if (methodId <= 0) {
            return;
        }
        asyncServerMap.remove(methodId);
    }

    public void unregisterServer(int methodId) {
        if (methodId <= 0) {
            return;
        }
        serverMap.remove(methodId);
    }

    /**
     * 根据参数中的同步标志分发同步或异步调用
     *
     * @param action      方法ID
     * @param commuParams 调用参数
     * @return 数据包
     */
    @Override
    protected Bundle onCommu(final int action, final Bundle commuParams) {
        try {
            boolean isSync = true;
            if (commuParams != null) {
                // A call with no params or no flag is treated as sync.
                isSync = commuParams.getBoolean("is_sync_ipc_call", true);
            }
            if (isSync) {
                LogUtils.i(TAG, "sync call methodId=" + action + "; data=" + ((commuParams != null) ? commuParams.toString() : "null"));
                Server server = serverMap.get(action);
                if (server != null) {
                    // A sync handler's Bundle goes straight back to the caller; with no handler
                    // the call falls through to the base class.
                    return server.method(commuParams);
                }
            } else if (commuParams != null) {
                // Async calls need the reply binder placed by IpcClient.callMethodAsync; without
                // it, or without a handler, nothing runs and the base result is returned.
                final IBinder binder = commuParams.getBinder("async_binder");
                if (binder != null) {
                    final ICommu commu = ICommu.Stub.asInterface(binder);
                    if (commu != null) {
                        AsyncServer asyncServer = asyncServerMap.get(action);
                        if (asyncServer != null) {
                            // The handler may answer later through onResult; this method returns
                            // the base result at once without waiting.
                            asyncServer.method(commuParams, new AsyncServerCallback() {
                                @Override
                                public void onResult(Bundle result) {
                                    // A null result is only logged and no reply is sent, so the
                                    // client callback never fires for it; a RemoteException while
                                    // replying is printed.
                                    if (result != null) {
                                        //返回数据
                                        try {
                                            commu.onCommu(CallAsyncMethodCallbackProxy.ASYNC_CALLBACK_ID, result);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    LogUtils.i(TAG, "async call methodId=" + action + "; param=" + ((commuParams != null) ? commuParams.toString() : "null")+"; return data=" + ((result != null) ? result.toString() : "null"));
                                }
                            });
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception during dispatch is printed, and the call falls through to the base
            // class.
            e.printStackTrace();
        }
        return super.onCommu(action, commuParams);
    }

    /**
     * Finds this process's name by matching its pid among running app processes; returns null when
     * the list is unavailable and an empty string when no entry matches.
     */
    public String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo != null && procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }
}
