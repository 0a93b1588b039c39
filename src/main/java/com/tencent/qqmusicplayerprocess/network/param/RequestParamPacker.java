/*
 * Builds the XML body of a request by merging the common parameters with optional business
 * parameters and having XmlParamPacker wrap them around the given request XML.
 */
package com.tencent.qqmusicplayerprocess.network.param;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * @description This class is the wrapper for request related packer.
 */
public class RequestParamPacker {
    private static final String TAG = "RequestParamPacker";

    public static String buildRequest(String requestXml) {
        // Passing null means only the common parameters go in.
        return buildRequestWithParams(requestXml, null);
    }

    public static String buildRequestWithParam(String requestXml, String key, String value) {
        Map<String, String> params = new HashMap<>();
        // An empty or null value removes that key from the common set rather than adding it.
        params.put(key, value);
        return buildRequestWithParams(requestXml, params);
    }

    public static String buildRequestWithParams(String requestXml, @Nullable Map<String, String> bussinessParams) {
        return XmlParamPacker.buildXml(requestXml, CommonParamPacker.getInstance().mergeParams(bussinessParams));
    }
}
