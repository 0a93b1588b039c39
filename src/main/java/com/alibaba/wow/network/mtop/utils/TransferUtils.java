/*
 * Turns the app's MTopRequest into an MtopBusiness bound to the given Mtop instance. The API name,
 * the version and the ecode and session flags are copied, and the parameters are flattened to
 * strings and then serialized into the request data.
 */
package com.alibaba.wow.network.mtop.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.network.mtop.data.MTopRequest;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class TransferUtils {
    /**
     * String values are kept as they are, and any other value becomes fastjson text: for example 3
     * becomes "3", a map becomes a JSON object string and null becomes "null". The map itself must
     * not be null, because size() is called on it.
     */
    private static Map<String, String> convertToStrParams(Map<String, Object> originParams) {
        Map<String, String> params = new HashMap<>(originParams.size());
        for (Map.Entry<String, Object> entry : originParams.entrySet()) {
            if (entry.getValue() instanceof String) {
                params.put(entry.getKey(), (String) entry.getValue());
            } else {
                params.put(entry.getKey(), JSON.toJSONString(entry.getValue()));
            }
        }
        return params;
    }

    public static MtopBusiness toMtopBusiness(Mtop inst, MTopRequest mTopRequest) {
        String apiName = mTopRequest.getApiName();
        String apiVersion = mTopRequest.getApiVersion();
        Map<String, Object> originParams = mTopRequest.getParams();
        Map<String, String> params = convertToStrParams(originParams);
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion(apiVersion);
        mtopRequest.setNeedEcode(mTopRequest.isNeedEcode());
        mtopRequest.setNeedSession(mTopRequest.isNeedSession());
        mtopRequest.setData(ReflectUtil.convertMapToDataStr(params));
        return MtopBusiness.build(inst, mtopRequest);
    }
}
