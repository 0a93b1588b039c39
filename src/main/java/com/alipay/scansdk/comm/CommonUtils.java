/*
 * Builds the body and the MD5 signature of a code-consult request and turns the service's JSON
 * reply into a CodeConsultResponse. fields gathers the request's values in a TreeMap, so
 * generateSign and generateRequestBodyData both walk them in key order. The body carries
 * request.sign as it is when generateRequestBodyData runs, so the signature is set on the request
 * before the body is built.
 */
package com.alipay.scansdk.comm;

import com.alipay.scansdk.consult.CodeConsultRequest;
import com.alipay.scansdk.consult.CodeConsultResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/** Request body, signature and response parsing of the code-consult service. */
public class CommonUtils {
    /**
     * Sorted keys are clientId, codeType, hostAppPkgName, isCache, maText, maType, oaid, paiType,
     * productChannel, productId, productVersion, scene, sceneChannelId, utdid; the signed string
     * depends on this order. typeName, serverUrl, disableCache and sign are not included.
     */
    private static Map<String, String> fields(CodeConsultRequest r) {
        Map<String, String> m = new TreeMap<>();
        m.put("maText", r.maText);
        m.put("maType", r.maType);
        m.put("paiType", r.paiType);
        m.put("codeType", r.codeType);
        m.put("clientId", r.clientId);
        m.put("utdid", r.utdid);
        m.put("oaid", r.oaid);
        m.put("hostAppPkgName", r.hostAppPkgName);
        m.put("productChannel", r.productChannel);
        m.put("productId", r.productId);
        m.put("productVersion", r.productVersion);
        m.put("sceneChannelId", r.sceneChannelId);
        m.put("scene", r.scene);
        m.put("isCache", String.valueOf(r.isCache));
        return m;
    }

    /** MD5 (hex) of the request's fields joined as k=v&amp;... in key order, nulls left out. */
    public static String generateSign(CodeConsultRequest request) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields(request).entrySet()) {
            // isCache is sent in the body but never signed; only null values are skipped, while
            // empty strings are kept.
            if (e.getValue() != null && !"isCache".equals(e.getKey())) {
                // Example: clientId="c1", maText="x", all other strings null and isCache false
                // give clientId=c1&maText=x.
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                // Two lower-case hex digits per byte, so the result has 32 characters; a negative
                // byte prints as its unsigned value, e.g. -1 as ff.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // null when the runtime offers no MD5.
            return null;
        }
    }

    public static String generateRequestBodyData(CodeConsultRequest request) {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, String> e : fields(request).entrySet()) {
                if (e.getValue() != null) {
                    o.put(e.getKey(), e.getValue());
                }
            }
            // A null sign leaves the key out, since JSONObject.put with a null value removes it.
            o.put("sign", request.sign);
        } catch (JSONException ignored) {
            // keys are never null
        }
        return o.toString();
    }

    /** The response of a JSON body, or null when it does not parse. */
    public static CodeConsultResponse analysisHttpResponse(String body) {
        try {
            JSONObject o = new JSONObject(body);
            CodeConsultResponse r = new CodeConsultResponse();
            r.success = o.optBoolean("success");
            r.resultCode = o.optInt("resultCode");
            // A null fallback keeps an absent key null rather than empty; the numeric and boolean
            // fields fall back to 0 and false.
            r.alipayRouteScheme = o.optString("alipayRouteScheme", null);
            r.cache = o.optString("cache", null);
            r.cacheExpireTime = o.optLong("cacheExpireTime");
            return r;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
