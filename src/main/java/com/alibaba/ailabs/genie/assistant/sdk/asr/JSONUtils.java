/*
 * Null-tolerant readers for org.json values: each wraps one getter and returns a fallback instead
 * of throwing. Every reader accepts a null container, so one reader's null result can be passed
 * straight into the next.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * 以安全的方式获取 JSONArray
     */
    public static JSONArray getSafeJsonArray(JSONObject jo, String key) {
        JSONArray result = null;
        if (null != jo && null != key) {
            try {
                result = jo.getJSONArray(key);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }


    public static int getSafeInt(JSONObject jo, String key) {
        // Returns -1 for a null object or key, a missing key, or a value org.json cannot coerce to
        // int, so a stored -1 cannot be told apart from failure.
        int result = -1;
        if (null != jo && null != key) {
            try {
                result = jo.getInt(key);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }


    public static JSONObject getSafeJsonObjectAt(JSONArray arr, int index) {
        JSONObject result = null;
        // Negative or past-the-end indices give null without touching the array, as do values that
        // are not JSON objects.
        if (null != arr && index >= 0 && index < arr.length()) {
            try {
                result = arr.getJSONObject(index);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }

    public static JSONObject getSafeJsonObject(JSONObject jo, String key) {
        JSONObject result = null;
        if (null != jo && null != key) {
            try {
                result = jo.getJSONObject(key);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }
    public static String getSafeStringAt(JSONArray arr, int index) {
        String result = null;
        if (null != arr && index >= 0 && index < arr.length()) {
            try {
                // org.json's getString coerces non-string values, so a number 5 yields "5" rather
                // than null.
                result = arr.getString(index);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }


    public static String getSafeString(JSONObject jo, String key) {
        String result = null;
        if (null != jo && null != key) {
            try {
                // Coerces the same way, so a boolean true comes back as "true".
                result = jo.getString(key);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * 以安全的方式，从JSONArray 中取出指定索引的值
     */
    public static Object getSafeValueAt(JSONArray arr, int index) {
        Object result = null;
        if (null != arr && index >= 0 && index < arr.length()) {
            try {
                result = arr.get(index);
            } catch (JSONException e) {
                // do nothing
            }
        }
        return result;
    }


}
