/*
 * Builds the fixed parameter set for an Alipay fast-login auth request. It turns that set into two
 * strings. One is the query string with URL-encoded values. The other is a "sign=" part, signed
 * over the same sorted pairs with raw values. Both strings sort keys the same way, so the signed
 * text matches the query except for the encoding.
 */
package com.uc.thirdauth.sdk.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付宝快捷登录授权参数的构造与签名
 */
public class ALiPayAuthUtil {

    /**
     * 授权请求参数
     *
     * @param pid       商户签约拿到的 pid
     * @param appId     支付宝分配给开发者的应用 id
     * @param targetId  商户唯一标识，这里用时间戳
     * @param rsa2      是否使用 RSA2 签名
     */
    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId, boolean rsa2) {
        // Insertion order has no effect on the output, because join sorts the keys.
        Map<String, String> keyValues = new LinkedHashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("methodname", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", targetId);
        keyValues.put("auth_type", "AUTHACCOUNT");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * 按 key 排序后拼成 key=value&key=value，value 做 URL 编码
     */
    public static String buildAuthParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 对按 key 排序的原始参数签名，返回 sign=签名（URL 编码）
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // The signature covers the unencoded text. A null signature still yields "sign=" with an
        // empty value.
        String sign = ALiPaySignUtil.sign(join(map, false), rsaKey, rsa2);
        return "sign=" + encode(sign == null ? "" : sign);
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Keys sort in natural String order. For example, "apiname" comes before "app_id" ('i' <
        // 'p'), and "app_id" comes before "app_name".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // A null value is written as an empty value, e.g. "pid=".
            String value = map.get(key) == null ? "" : map.get(key);
            // '&' goes only between pairs, so an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Uses form encoding, so a space becomes "+" and other reserved characters become %XX.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so in practice this falls back to the raw value
            // only in theory.
            return value;
        }
    }
}
