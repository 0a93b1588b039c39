/*
 * Starts registration with each phone maker's push SDK, one static method per maker, with a log
 * tag as the only shared state. The Huawei path gets a token on the calling thread and reports it
 * to AssistManager at once. The OPPO and vivo paths pass listener objects that report the token
 * later. Honor first checks for support, then enables the client and asks HonorMsgService to check
 * its token. Huawei, Honor and vivo start-up errors are caught and logged, not thrown.
 */
package com.alibaba.wow.push.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alibaba.wow.push.callback.OppoCallBackResultService;
import com.alibaba.wow.push.callback.VivoPushActionListenerImpl;
import com.alibaba.wow.push.utils.PushLog;
import com.alibaba.wow.push_assist.agoo_assist.AssistManager;
import com.alibaba.wow.push_assist.assist_honor.HonorMsgService;
import com.heytap.msp.push.HeytapPushManager;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * @Description: 厂商通道注册，参数设置
 */
public class PushRegister {
    private static final String TAG = "PushRegister";

    /**
     * OPPO 注册
     *
     * @param context Context
     */
    public static void registerOppo(Context context, String appKey, String appSecret) {
        // 是否为可调试包
        boolean flag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The debuggable flag computed above goes to the SDK before the call that takes the key,
        // the secret and an OppoCallBackResultService.
        HeytapPushManager.u(context, flag);
        HeytapPushManager.A(context, appKey, appSecret, new OppoCallBackResultService());
    }

    /**
     * 华为注册
     *
     * @param context Context
     * @param appId app id
     */
    public static void registerHuawei(Context context, String appId) {
        try {
            // Only ApiException is caught, so the token reaches AssistManager only when getToken
            // returns normally.
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            AssistManager.reportToken(token);
            PushLog.logDebug(TAG, "Huawei register success!");
        } catch (ApiException e) {
            PushLog.logError(TAG, "Huawei register exception! errorCode:" + e.getStatusCode() + " message:" + e.getStatusMessage());
        }
    }

    /**
     * 小米注册
     *
     * @param context Context
     * @param appId app id
     * @param appKey app key
     */
    public static void registerXiaomi(Context context, String appId, String appKey) {
        MiPushClient.Q(context, appId, appKey);
    }

    /**
     * 荣耀注册
     *
     * @param context Context
     */
    public static void registerHonor(Context context) {
        try {
            boolean isSupport = HonorPushClient.c().a(context);
            // When the support check returns false, nothing is enabled and no token check runs.
            if (isSupport) {
                HonorPushClient.c().g(context, true);
                HonorMsgService.checkToken();
            }
        } catch (Exception e) {
            PushLog.logError(TAG, "Honor register error: " + e.getMessage());
        }
    }

    /**
     * vivo 注册
     *
     * @param context Context
     */
    public static void registerVivo(Context context) {
        try {
            // A VivoPushException here is only logged, and the listener is still attached by the
            // next statement.
            PushClient.f(context).j();
        } catch (VivoPushException e) {
            PushLog.logError(TAG, "vivo push initialize fail. message code: " + e.getCode());
        }
        // VivoPushActionListenerImpl reports the registration id once the client signals state 0.
        PushClient.f(context).o(new VivoPushActionListenerImpl(context));
    }
}
