// Stand-in for the Agoo push SDK's registration (com.taobao.agoo.TaobaoRegister). No push server
// is reachable here: settings are kept, and register answers onFailure "not connected" on the
// main thread.
package com.taobao.agoo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.accs.AccsException;

public class TaobaoRegister {
    public static final String ERR_NOT_CONNECTED = "-1";

    private static volatile int env;
    private static volatile String msgReceiveService;
    private static volatile String accsConfigTag;

    public static void setEnv(Context context, int environment) {
        env = environment;
    }

    public static void setAgooMsgReceiveService(String className) {
        msgReceiveService = className;
    }

    public static String getAgooMsgReceiveService() {
        return msgReceiveService;
    }

    public static void setAccsConfigTag(Context context, String tag) {
        accsConfigTag = tag;
    }

    public static void register(Context context, String tag, String appKey, String appSecret, String ttid,
                                final IRegister callback) throws AccsException {
        if (context == null || appKey == null || appKey.isEmpty()) {
            throw new AccsException("register params null");
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> callback.onFailure(ERR_NOT_CONNECTED, "push service not connected"));
        }
    }

    public static void clickMessage(Context context, String msgId, String extData) {
        // the click report needs the push server, which is not reachable here
    }

    public static void dismissMessage(Context context, String msgId, String extData) {
        // the dismiss report needs the push server, which is not reachable here
    }
}
