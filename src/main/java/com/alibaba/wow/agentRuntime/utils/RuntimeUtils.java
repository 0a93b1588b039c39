/*
 * Static helpers for the agent runtime: parsing a hex string into a byte, converting CBOR bytes to
 * pretty-printed JSON, and picking the first non-empty of two strings.
 */
package com.alibaba.wow.agentRuntime.utils;

import android.text.TextUtils;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.IOException;

public class RuntimeUtils {
    private static final String TAG = "AgentRunTime_" + RuntimeUtils.class.getSimpleName();
    public static byte parseHexToByte(String str) {
        // Only the first "0x" is removed; "0xff" parses to 255 and the cast gives -1, while input
        // that is not hex throws NumberFormatException.
        String hex = str.replaceFirst("0x", "");
        // 使用parseInt解析字符串，然后强制转换成byte
        return (byte) Integer.parseInt(hex, 16);
    }

    /**
     * Returns an empty string when the bytes cannot be read as CBOR, so a failure looks the same
     * as empty output.
     */
    public static String cborToJson(byte[] cborData) {
        ObjectMapper binaryMapper = new ObjectMapper(new CBORFactory());
        String jsonStr = "";
        try {
            JsonNode node = binaryMapper.readTree(cborData);
            ObjectMapper jsonMapper = new ObjectMapper(new JsonFactory());
            jsonStr = jsonMapper.writerWithDefaultPrettyPrinter().writeValueAsString(node);
            LogUtils.d(TAG,"cborToJson json = "+jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    // 优先返回第一个不为空的字符串
    public static String returnNotEmptyStr(String firstStr,String secondStr){
        if (!TextUtils.isEmpty(firstStr)){
            return firstStr;
        }
        if (!TextUtils.isEmpty(secondStr)){
            return secondStr;
        }
        // When both strings are null or empty, the result is an empty string, never null.
        return "";
    }
}
