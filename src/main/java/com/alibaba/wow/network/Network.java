/*
 * Static entry points into the MTop request layer. getService builds one object per interface
 * class through MTopServiceCreator and caches it in a shared concurrent map, so later calls with
 * the same class get that cached object back. The request and prefetch methods forward to
 * MTopInnerService, and the GET and POST helpers differ only in the method string they pass.
 */
package com.alibaba.wow.network;

import com.alibaba.wow.network.mtop.Callback;
import com.alibaba.wow.network.mtop.CallbackRaw;
import com.alibaba.wow.network.mtop.data.MTopRequest;
import com.alibaba.wow.network.mtop.inner.MTopInnerService;
import com.alibaba.wow.network.mtop.inner.MTopServiceCreator;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Network {

    /**
     * Keyed by the service interface class; each value is whatever MTopServiceCreator returned for
     * that class.
     */
    private static final Map<Class<?>, Object> serviceCache = new ConcurrentHashMap<>();

    public static <T> T getService(Class<T> serviceClass) {
        Object apiService = serviceCache.get(serviceClass);
        if (apiService == null) {
            apiService = MTopServiceCreator.create(serviceClass);
            serviceCache.put(serviceClass, apiService);
        }

        // cast throws ClassCastException if the cached object is not an instance of serviceClass.
        return serviceClass.cast(apiService);
    }

    /**
     * 异步 POST 请求
     */
    public static <T> void requestPost(String api, Map<String, Object> param, Callback<T> callback) {
        MTopInnerService.requestAsync(api, param, "POST", callback);
    }

    /**
     * 异步 GET 请求
     */
    public static <T> void requestGet(String api, Map<String, Object> param, Callback<T> callback) {
        MTopInnerService.requestAsync(api, param, "GET", callback);
    }

    public static <T> void requestAsync(MTopRequest request, Callback<T> callback) {
        MTopInnerService.requestAsync(request, callback);
    }

    /**
     * The caller's own MtopBusiness is handed over as is, and the callback receives the raw
     * MtopResponse.
     */
    public static <T> void requestAsyncRaw(MtopBusiness mtopBusiness, CallbackRaw callback) {
        MTopInnerService.requestAsyncRaw(mtopBusiness, callback);
    }

    /**
     * 数据预拉取
     *
     * @param request 预拉取请求
     * @param callback 请求回调
     */
    public static void prefetch(MTopRequest request, Callback<String> callback) {
        MTopInnerService.prefetch(request, callback);
    }

    /**
     * 数据预拉取
     *
     * @param mtopBusiness 请求
     * @param callback 请求回调
     */
    public static void prefetchBusiness(MtopBusiness mtopBusiness, Callback<String> callback) {
        MTopInnerService.prefetch(mtopBusiness, callback);
    }
}
