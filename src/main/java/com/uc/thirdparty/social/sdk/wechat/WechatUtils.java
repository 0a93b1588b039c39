/*
 * Keeps one lazily created IWXAPI built from the WeChat app id in the config. startReq registers a
 * callback under a task name and stamps that name as the request's transaction. When WeChat
 * answers, its intent goes through handleIntent to dispatchResp, which finds the callback by the
 * response's transaction.
 */
package com.uc.thirdparty.social.sdk.wechat;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;

/**
 * 微信 SDK 工具：创建 IWXAPI、发送请求，并把微信的响应交给按 transaction 注册的回调
 */
public class WechatUtils {

    /**
     * Set only once a config with a non-empty app id exists; guarded by the synchronized getter.
     */
    private static IWXAPI sWXAPI;

    /**
     * 未配置微信 appId 时返回 null
     */
    public static synchronized IWXAPI getWXAPI() {
        // A null result is not cached, so a call made after the config appears will create the
        // API.
        if (sWXAPI == null) {
            ThirdpartySDKConfig config = ThirdPartySocialSDK.getThirdpartySDKConfig(ThirdpartyPlatform.WECHAT);
            if (config == null || TextUtils.isEmpty(config.getAppId())) {
                return null;
            }
            // The third argument asks the WeChat SDK to check the app signature.
            sWXAPI = WXAPIFactory.createWXAPI(ThirdPartySocialSDK.getApplication(), config.getAppId(), true);
        }
        return sWXAPI;
    }

    public static boolean isWechatInstalled() {
        IWXAPI api = getWXAPI();
        return api != null && api.isWXAppInstalled();
    }

    /**
     * 以 taskName 作为 transaction 发送请求，响应到达时回调 callback
     */
    public static boolean startReq(String taskName, BaseReq req, IWechatCallback callback) {
        IWXAPI api = getWXAPI();
        // Without an API nothing is registered and false is returned.
        if (api == null) {
            return false;
        }
        // The callback is registered before sending, so a fast response still finds it.
        ThirdPartySocialSDK.addWechatCallback(taskName, callback);
        req.transaction = taskName;
        return api.sendReq(req);
    }

    /**
     * 微信回调页面收到的 Intent 交给这里分发
     */
    public static boolean handleIntent(Intent intent) {
        IWXAPI api = getWXAPI();
        // With no API the intent is not handled and false is returned.
        return api != null && api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                dispatchResp(resp);
            }
        });
    }

    public static void dispatchResp(BaseResp resp) {
        // A response with no transaction cannot be matched to a task, so it is dropped.
        if (resp == null || TextUtils.isEmpty(resp.transaction)) {
            return;
        }
        IWechatCallback callback = ThirdPartySocialSDK.getSocialSDKCallback(resp.transaction, IWechatCallback.class);
        if (callback != null) {
            callback.onResp(resp);
        }
    }
}
