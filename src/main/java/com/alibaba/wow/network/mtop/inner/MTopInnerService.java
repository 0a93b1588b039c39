/*
 * Wraps the Mtop SDK for sending an MTopRequest. An MtopBusiness is built with ecode and session
 * forced off, a device uuid added to the params, the secure protocol set and a switch to POST
 * allowed. The request is then started with an optional listener that wraps the caller's Callback.
 * The MTopRequest and MtopBusiness entry points first fetch the shared Mtop instance from
 * NetworkInitializer and return null without sending when it is not initialized. The prefetch
 * variants report the result and the cache event to the callback as one string.
 */
package com.alibaba.wow.network.mtop.inner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.network.NetworkInitializer;
import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.CallbackRaw;
import com.alibaba.wow.network.mtop.data.MTopRequest;
import com.alibaba.wow.network.mtop.utils.NetworkLog;
import com.alibaba.wow.network.mtop.utils.TransferUtils;
import com.alibaba.wow.router.OService;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * Mtop 内部接口服务，用于封装底层对 Mtop 的操作的api
 */
public class MTopInnerService {
    private static final String TAG = "MTopInnerService";

    /**
     * show is true here, so ecode and session flags are always cleared.
     */
    private static MtopBusiness buildMtopBusiness(Mtop mtopInstance, MTopRequest request) {
        return buildMtopBusiness(mtopInstance, request, true);
    }

    /**
     * Changes the given request in place: its flags when show is true, and its params through the
     * uuid step. With show false the flags pass through unchanged.
     */
    private static MtopBusiness buildMtopBusiness(Mtop mtopInstance, MTopRequest request,
                                                  boolean show) {
        if (show && (request.isNeedEcode() || request.isNeedSession())) {
            request.setNeedEcode(false);
            request.setNeedSession(false);
            NetworkLog.w(TAG, "needEcode or needSession = true is not supported! use false by default!");
        }

        addGlobalParamsForMtopRequest(request);

        MtopBusiness mtopBusiness = TransferUtils.toMtopBusiness(mtopInstance, request);
        mtopBusiness.protocol(ProtocolEnum.HTTPSECURE);
        // The request's method string must match a MethodEnum constant name such as "GET";
        // Enum.valueOf throws on any other name and on null.
        mtopBusiness.reqMethod(MethodEnum.valueOf(request.getMethod()));
        mtopBusiness.allowSwitchToPOST(true);
        return mtopBusiness;
    }

    /**
     * No callback is passed, so no listener is registered. The result is null when Mtop is not
     * initialized.
     */
    public static <T> MtopBusiness requestAsync(@NonNull String apiName,
                                                @Nullable Map<String, Object> params) {
        return requestAsync(apiName, params, null, null, null, null, null);
    }

    public static <T> void requestAsync(@NonNull String apiName,
                                        @Nullable Map<String, Object> params,
                                        @NonNull String version,
                                        @Nullable Callback<T> callback) {
        requestAsync(apiName, params, null, version, null, null, callback);
    }

    /**
     * Packs the loose arguments into an MTopRequest through its Builder, handing null values over
     * as they are, then sends it through the MTopRequest overload.
     */
    public static <T> MtopBusiness requestAsync(@NonNull String apiName,
                                                @Nullable Map<String, Object> params,
                                                @Nullable String method,
                                                @Nullable String version,
                                                @Nullable Boolean needEcode,
                                                @Nullable Boolean needSession,
                                                @Nullable Callback<T> callback) {
        return requestAsync(new MTopRequest.Builder()
                .apiName(apiName)
                .apiVersion(method)
                .method(version)
                .params(params)
                .needEcode(needEcode)
                .needSession(needSession)
                .build(), callback);
    }

    /**
     * Uses the business as given, without buildMtopBusiness, so no uuid is added and the flags are
     * untouched. It passes 15000 to prefetch. The callback is only ever called through onSuccess,
     * with a string of the form "result->event".
     */
    public static MtopBusiness prefetch(MtopBusiness mtopBusiness, @Nullable Callback<String> callback) {
        mtopBusiness.prefetch(15 * 1000, (mtopResult, mtopCacheEvent) -> {
            NetworkLog.d(TAG, "prefetch mtop result: " + mtopBusiness.request.getApiName() + " " + mtopResult + " "
                    + JSON.toJSONString(mtopCacheEvent));
            if (callback != null) {
                callback.onSuccess(mtopResult + "->" + mtopCacheEvent.toString());
            }
        }).startRequest();
        return mtopBusiness;
    }

    /**
     * Same reporting as the MtopBusiness overload, but builds the business first. It returns null
     * without prefetching when Mtop is not initialized.
     */
    public static MtopBusiness prefetch(MTopRequest mTopRequest, @Nullable Callback<String> callback) {
        Mtop instance = NetworkInitializer.getMtop();
        if (instance == null) {
            NetworkLog.e(TAG, "mtop not initialized, prefetch canceled: " + mTopRequest.getApiName());
            return null;
        }

        NetworkLog.d(TAG, "prefetch mtop: " + mTopRequest.getApiName());

        MtopBusiness mtopBusiness = buildMtopBusiness(instance, mTopRequest);
        mtopBusiness.prefetch(15 * 1000, (mtopResult, mtopCacheEvent) -> {
            NetworkLog.d(TAG, "prefetch mtop result: " + mTopRequest.getApiName() + " " + mtopResult + " "
                    + JSON.toJSONString(mtopCacheEvent));
            if (callback != null) {
                callback.onSuccess(mtopResult + "->" + mtopCacheEvent.toString());
            }
        }).startRequest();
        return mtopBusiness;
    }

    public static <T> MtopBusiness requestAsync(@NonNull MTopRequest mTopRequest, @Nullable Callback<T> callback) {
        Mtop instance = NetworkInitializer.getMtop();
        if (instance == null) {
            NetworkLog.e(TAG, "mtop not initialized, request canceled: " + mTopRequest.getApiName());
            return null;
        }
        // Built before logging, so the logged params already include any added uuid and the
        // sequence number exists.
        MtopBusiness mtopBusiness = buildMtopBusiness(instance, mTopRequest);
        NetworkLog.d(TAG,
                String.format("[%s-start] request mtop %s with params: %s",
                        mtopBusiness.getSeqNo(), mTopRequest.getApiName(), mTopRequest.getParams()));
        if (callback != null) {
            // The listener carries the request's raw-response flag and the same sequence number as
            // the "[seq-start]" log line.
            MTopInnerListener listener = new MTopInnerListener<T>(callback,
                    mTopRequest.isNeedRawResponse(),
                    mtopBusiness.getSeqNo());
            mtopBusiness.registerListener(listener);
        }
        mtopBusiness.startRequest();
        return mtopBusiness;
    }


    /**
     * Sends an already-built business: the Mtop instance is only checked, and buildMtopBusiness is
     * skipped. The listener always asks for the raw response.
     */
    public static MtopBusiness requestAsyncRaw(@NonNull MtopBusiness mtopBusiness, @Nullable CallbackRaw callbackRaw) {
        Mtop instance = NetworkInitializer.getMtop();
        if (instance == null) {
            NetworkLog.e(TAG, "mtop not initialized, request canceled: " + mtopBusiness.request);
            return null;
        }
        if (mtopBusiness.request != null) {
            NetworkLog.d(TAG,
                    String.format("[%s-start] request mtop %s with params: %s",
                            mtopBusiness.getSeqNo(), mtopBusiness.request.getApiName(), mtopBusiness.request.dataParams));
        }
        if (callbackRaw != null) {
            MTopInnerListener listener = new MTopInnerListener(callbackRaw,
                    true,
                    mtopBusiness.getSeqNo());
            mtopBusiness.registerListener(listener);
        }
        mtopBusiness.startRequest();
        return mtopBusiness;
    }

    /**
     * Adds "uuid" from DeviceService only when the key is absent and the value is non-empty, so a
     * caller-supplied uuid wins. Any exception, such as one from the service lookup, is logged and
     * the request goes on without it.
     */
    private static void addGlobalParamsForMtopRequest(MTopRequest mTopRequest) {
        if (mTopRequest == null) {
            return;
        }

        try {
            if (mTopRequest.getParams() == null) {
                mTopRequest.setParams(new HashMap<>());
            }
            String key = "uuid";
            if (!mTopRequest.getParams().containsKey(key)) {
                String uuid = OService.getService(DeviceService.class).getCurrentDeviceUuid();
                if (!StringUtils.isEmpty(uuid)) {
                    mTopRequest.getParams().put(key, uuid);
                }
            }
        } catch (Exception e) {
            NetworkLog.e(TAG, "add global params error: " + e.getMessage());
        }
    }
}
