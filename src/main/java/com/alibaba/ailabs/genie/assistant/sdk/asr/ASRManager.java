/*
 * Sends ASR client registration and per-client setting changes to a remote service reached through
 * the ailabs IPC router. onGetCommu resolves that service's binder by SERVER_NAME. Each public
 * method packs its arguments into a Bundle under short keys and hands it to an inherited call
 * method with one of the CMD_ ids. registerClient carries the whole ASRClientInfo plus a binder.
 * The setters and unregisterClient carry only the client key under "k", plus the changed value
 * under the same key that registration uses for it.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class ASRManager extends CommuClient {

    // 服务名称
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.asr";

    /**
     * Command ids, one per operation in this class, passed as the first argument to the inherited
     * call methods.
     */
    private static final int CMD_REGISTER = 0;
    private static final int CMD_UNREGISTER = 1;
    private static final int CMD_SET_ENABLE = 2;
    private static final int CMD_SET_WINDOW_TYPE = 3;
    private static final int CMD_SET_BACKGROUND_SERVICE = 4;
    private static final int CMD_SET_SERVER_MODE = 5;
    private static final int CMD_SET_RESULT_MODE = 6;
    private static final int CMD_SET_SHOW_UI = 7;
    private static final int CMD_INVOKE_METHOD = 8;
    private static final int CMD_GET_BINDER = 9;

    private static ASRManager instance;

    public ASRManager(Context context) {
        super(context);
    }

    /**
     * Lazily creates one shared instance. The Context from the first call is the one kept, and
     * later Context arguments are ignored. The constructor is public, so separate instances can
     * still be made.
     */
    public static ASRManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ASRManager.class) {
                if (instance == null) {
                    instance = new ASRManager(context);
                }
            }
        }
        return instance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    /**
     * Writes the method id under "id" into the given Bundle, or into a fresh one when that is
     * null. It then forwards the Bundle as CMD_INVOKE_METHOD and returns the reply Bundle. A
     * caller's Bundle is modified in place.
     */
    Bundle invokeMethod(int id, Bundle bundle) {
        Bundle request = bundle;
        if (bundle == null) {
            request = new Bundle();
        }

        request.putInt("id", id);
        return callMethod(CMD_INVOKE_METHOD, request);
    }

    public IBinder getBinder2() {
        return callBinderMethod(CMD_GET_BINDER, new Bundle());
    }

    /**
     * 客户端注册
     */
    public boolean registerClient(ASRClientInfo info, IBinder binder) {
        // The binder goes into the base Bundle built by AbstractCommu. Each setting is then stored
        // under the same short key its setter later uses, e.g. "e" for enable.
        Bundle bundle = AbstractCommu.getBundle((Parcelable) null, (String) null, binder);
        bundle.putBoolean("su", info.isShowUI());
        bundle.putBoolean("e", info.isEnable());
        bundle.putBoolean("bs", info.isBackgroundService());
        bundle.putBoolean("wt", info.isWindowType());
        bundle.putInt("rm", info.getResultMode());
        bundle.putInt("sm", info.getServerMode());
        bundle.putString("p", info.getPkg());
        bundle.putString("pn", info.getPackageName());
        bundle.putString("cn", info.getClassName());
        // The outcome of callAsynMethod is not read, and this method, every setter and
        // unregisterClient return true unconditionally.
        this.callAsynMethod(CMD_REGISTER, bundle);
        return true;
    }

    public boolean setBackgroundService(String key, boolean backgroundService) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("bs", backgroundService);
        this.callAsynMethod(CMD_SET_BACKGROUND_SERVICE, bundle);
        return true;
    }

    public boolean setEnable(String key, boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("e", enable);
        this.callAsynMethod(CMD_SET_ENABLE, bundle);
        return true;
    }

    public boolean setResultMode(String key, int resultMode) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putInt("rm", resultMode);
        this.callAsynMethod(CMD_SET_RESULT_MODE, bundle);
        return true;
    }

    public boolean setServerMode(String key, int serverMode) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putInt("sm", serverMode);
        this.callAsynMethod(CMD_SET_SERVER_MODE, bundle);
        return true;
    }

    public boolean setWindowType(String key, boolean windowType) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("wt", windowType);
        this.callAsynMethod(CMD_SET_WINDOW_TYPE, bundle);
        return true;
    }

    public boolean setShowUI(String key, boolean showUI) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("su", showUI);
        this.callAsynMethod(CMD_SET_SHOW_UI, bundle);
        return true;
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        // Looks up the ASR service by SERVER_NAME through the router bound to the assistant server
        // package.
        return (IBinder) Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    public boolean unregisterClient(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        this.callAsynMethod(CMD_UNREGISTER, bundle);
        return true;
    }
}
