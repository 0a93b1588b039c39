package com.alipay.glass;

import com.alipay.alideviceinfo.biz.rpc.facade.glasspay.GlassPaymentFacade;
import com.alipay.alideviceinfo.core.model.glasspay.CreateAuthTokenReq;
import com.alipay.alideviceinfo.core.model.glasspay.CreateAuthTokenRes;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayBaseResponse;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvCloseReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitReq;
import com.alipay.alideviceinfo.core.model.glasspay.GlassPayCloudEnvInitRes;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.android.glassapi.DeviceResponseData;
import com.alipay.api.NetWorkInterface;
import com.alipay.api.NetWorkReqMessage;
import com.alipay.api.NetWorkResMessage;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.glass.log.Log;
import com.alipay.glass.metainfo.GlassMetaInfo;

/**
 * The RPC channel of the glass pay SDK. On glasses, each request goes over the device link to the
 * phone ({"action":"rpc","params":...} as PaySDK data) and the phone's answer comes back. On the
 * phone, requests go to the payment gateway, a server that is not part of this app: they are
 * answered with STATUS_NOT_CONNECTED.
 */
public class GlassRpcManager {
    private static final String TAG = "GlassRpcManager";
    /** Status of an RPC that no gateway answered. */
    public static final String STATUS_NOT_CONNECTED = "-1";
    private static volatile GlassRpcManager instance;
    private final Context context;

    private GlassRpcManager(Context context) {
        this.context = context;
    }

    public static GlassRpcManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GlassRpcManager.class) {
                if (instance == null) {
                    instance = new GlassRpcManager(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public NetWorkInterface genNetworkInterface(final GlassMetaInfo metaInfo, final GlassSDKCallback callback) {
        return new NetWorkInterface() {
            @Override
            public NetWorkResMessage sendMessage(NetWorkReqMessage request) {
                NetWorkResMessage res = new NetWorkResMessage();
                if (request == null) {
                    res.status = STATUS_NOT_CONNECTED;
                    return res;
                }
                if (metaInfo != null && metaInfo.isGlass() && callback != null) {
                    JSONObject action = new JSONObject();
                    action.put("action", "rpc");
                    action.put("params", request.params);
                    DeviceResponseData reply = callback.sendDeviceLink(new DeviceRequireData("PaySDK", action.toJSONString()));
                    if (reply != null) {
                        return reply;
                    }
                    res.status = STATUS_NOT_CONNECTED;
                    res.message = "device link gave no answer";
                    return res;
                }
                handlePayRpcRequest(request.params, res);
                return res;
            }
        };
    }

    /** Runs an RPC the glasses sent to the phone; the gateway is not connected, so ret says so. */
    public void handlePayRpcRequest(String params, NetWorkResMessage ret) {
        Log.i(TAG, "handlePayRpcRequest: payment gateway not connected");
        ret.status = STATUS_NOT_CONNECTED;
        ret.message = "payment gateway not connected";
    }

    /**
     * The glass pay server's facade as this phone reaches it: the payment gateway is not
     * connected, so each call answers unsuccessfully with STATUS_NOT_CONNECTED.
     */
    public GlassPaymentFacade getPaymentFacade() {
        return new GlassPaymentFacade() {
            @Override
            public GlassPayCloudEnvInitRes initCloudEnv(GlassPayCloudEnvInitReq req) {
                Log.i(TAG, "initCloudEnv: payment gateway not connected");
                return new GlassPayCloudEnvInitRes();
            }

            @Override
            public GlassPayBaseResponse closeCloudEnv(GlassPayCloudEnvCloseReq req) {
                GlassPayBaseResponse res = new GlassPayBaseResponse();
                res.success = false;
                res.resultCode = STATUS_NOT_CONNECTED;
                res.memo = "payment gateway not connected";
                return res;
            }

            @Override
            public CreateAuthTokenRes createAuthToken(CreateAuthTokenReq req) {
                CreateAuthTokenRes res = new CreateAuthTokenRes();
                res.success = false;
                res.errorCode = STATUS_NOT_CONNECTED;
                return res;
            }
        };
    }
}
