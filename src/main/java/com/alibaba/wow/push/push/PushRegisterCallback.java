/*
 * Routes each AssistCallback event to one maker registration in PushRegister. Start goes to Honor,
 * registered goes to Huawei with its appId, notification opened goes to Xiaomi, notification
 * received goes to OPPO with key and secret, and stop goes to vivo.
 */
package com.alibaba.wow.push.push;

import android.content.Context;

import com.alibaba.wow.push_assist.agoo_assist.AssistCallback;

/**
 * @Description: 推送注册回调
 */
public class PushRegisterCallback implements AssistCallback {

    @Override
    public void onStart(Context context) {
        PushRegister.registerHonor(context);
    }

    @Override
    public void onRegistered(Context context, String appId) {
        PushRegister.registerHuawei(context, appId);
    }

    @Override
    public void onNotificationOpened(Context context, String appKey, String appSecret) {
        // appKey and appSecret are passed on as Xiaomi's appId and appKey, in that order.
        PushRegister.registerXiaomi(context, appKey, appSecret);
    }

    @Override
    public void onNotificationReceived(Context context, String appKey, String appSecret) {
        PushRegister.registerOppo(context, appKey, appSecret);
    }

    @Override
    public void onStop(Context context) {
        PushRegister.registerVivo(context);
    }
}
