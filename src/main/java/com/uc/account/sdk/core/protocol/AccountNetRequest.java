/*
 * Collects the parameters for one account API call and turns them into the encrypted request body.
 * Callers set the method and the business parameters first; wrapRequestParam then adds the system
 * parameters, signs all sorted parameters with the configured salt, adds the result as sign, and
 * encrypts and Base64-encodes the URL-encoded form. The result is cached, so the request id and
 * timestamp made in the constructor stay fixed, and parameters set after the first wrap never
 * reach the body.
 */
package com.uc.account.sdk.core.protocol;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.wow.security.SecuritySDK;
import com.uc.account.sdk.AccountSDK;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.platform.base.PlatformInnerAPI;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AccountNetRequest {
    private static final String TAG = "AccountNetRequest";

    private String mRequestId;
    private String mTimestamp;

    /**
     * TreeMap keeps keys in natural string order, which both the signature input and the encoded
     * body follow; setting a key twice keeps the last value.
     */
    private TreeMap<String, String> mRequestParam;
    private AccountRequestMethod mAccountRequestMethod;

    /**
     * Cached body; null until the first wrapRequestParam call.
     */
    private byte[] mRequestData;


    public AccountNetRequest() {
        mRequestId = UUID.randomUUID().toString();
        mTimestamp = String.valueOf(System.currentTimeMillis());
        mRequestParam = new TreeMap<>();
    }


    private static String createClientInfo_v1_2() {
        StringBuilder clientInfo = new StringBuilder();
        clientInfo.append("ip")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getLocalIpAddress()))
                .append("`")
                .append("imei")
                .append(":")
                .append("`")
                .append("imsi")
                .append(":")
                .append("`")
                .append("sn")
                .append(":")
                .append("`")
                .append("machine")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getModel()))
                .append("`")
                .append("app_name")
                .append(":")
                .append(URLEncoder.encode(PlatformInnerAPI.apkInfo().getAppPrd()))
                .append("`")
                .append("os")
                .append(":")
                .append("Android")
                .append("`")
                .append("mac")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getMac()))
                .append("`")
                .append("idfa")
                .append(":")
                .append("`")
                .append("utdid")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getUtdid()))
                .append("`")
                .append("version")
                .append(":")
                .append(PlatformInnerAPI.apkInfo().getAppVersionName())
                .append("`")
                .append("port")
                .append(":")
                .append("`")
                .append("game_id")
                .append(":")
                .append("`")
                .append("net_type")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getNetType()))
                .append("`")
                .append("ssid")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getSSID()))
                .append("`")
                .append("bssid")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getBSSID()))
                .append("`")
                .append("net_id")
                .append(":")
                .append(URLEncoder.encode(AccountSDK.getClientInfoAdapter().getNetID()))
                .append("`")
                .append("umid")
                .append(":")
                .append(URLEncoder.encode(SecuritySDK.getUmid()))
                .append("`")
                .append("client_identity")
                .append(":");

        return clientInfo.toString();

    }

    /**
     * Concatenates key=value for each entry in key order with no separator, appends the salt and
     * signs the text through PlatformInnerAPI.sign; values are not URL-encoded, and a null value
     * appears as "null". For {a=1, b=2} and salt S the input is "a=1b=2S". An exception or a null
     * result gives an empty signature instead of failing the request.
     */
    private static String createSign(TreeMap<String, String> params) {
        StringBuilder sign = new StringBuilder();
        if(null != params) {
            for(Map.Entry<String, String> entry: params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                sign.append(key);
                sign.append("=").append(value);
            }
        }
        String signature = null;
        try {
            String signSource = sign.toString() + AccountSDK.getCurrentAccountSDKConfig().getSalt();
            signature = PlatformInnerAPI.sign(signSource);
        } catch (Exception e) {
            AccountLogger.e(TAG, String.format("sign exception:%s", e.getMessage()), e);
        }
        if(null == signature) {
            signature = "";
        }
        return signature;
    }

    /**
     * Requires setMethod to have run, since the method version is read for v.
     */
    private TreeMap<String, String> createSystemParams() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("timestamp", mTimestamp);
        params.put("request_id", mRequestId);
        params.put("client_id", AccountSDK.getCurrentAccountSDKConfig().getClientId());
        params.put("v", mAccountRequestMethod.getMethodVersion());
        params.put("format", "json");
        params.put("client_info", createClientInfo_v1_2());

        return params;
    }

    /**
     * Joins the entries as key=value pairs with & in key order, skipping empty keys and sending
     * null values as empty, then encrypts the bytes with PlatformInnerAPI.encrypt and
     * Base64-encodes them without line breaks. For {a="x y", b=null} the plain text is "a=x+y&b="
     * before encryption.
     */
    private static byte[] createUrlEncodedByteData(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if(null != params) {
            boolean isFirst = true;
            for(Map.Entry<String, String> entry: params.entrySet()) {
                String key = entry.getKey();
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                if(!isFirst) {
                    sb.append("&");
                } else {
                    isFirst = false;
                }
                String value = entry.getValue();
                sb.append(key).append("=").append(null != value ? URLEncoder.encode(value) : "");
            }
        }
        String encodedData = null;
        byte[] data = sb.toString().getBytes();
        try {
            byte[] dst = PlatformInnerAPI.encrypt(data);
            encodedData = Base64.encodeToString(dst, Base64.NO_WRAP);
        } catch (Exception e) {
            AccountLogger.e(TAG, String.format("createUrlEncodedData sign exception:%s", e.getMessage()), e);
        }

        // 加密失败时返回空数据，不发送未加密的数据
        return (null != encodedData) ? encodedData.getBytes() : new byte[0];
    }

    private static String createUrlEncodedData(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if(null != params) {
            boolean isFirst = true;
            for(Map.Entry<String, String> entry: params.entrySet()) {
                String key = entry.getKey();
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                if(!isFirst) {
                    sb.append("&");
                } else {
                    isFirst = false;
                }
                String value = entry.getValue();
                sb.append(key).append("=").append(null != value ? URLEncoder.encode(value) : "");
            }
        }
        String encodedData = sb.toString();

        return encodedData;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     * Stores the method so its version can be sent as v, and puts its name under method; it must
     * be called before wrapRequestParam.
     */
    public void setMethod(AccountRequestMethod accountRequestMethod) {
        mAccountRequestMethod = accountRequestMethod;
        setRequestParam("method", accountRequestMethod.getMethodName());
    }

    /**
     * A repeated key replaces the earlier value; a null value is sent as empty.
     */
    public void setRequestParam(String key, String value) {
        mRequestParam.put(key, value);
    }

    public byte[] wrapRequestParam() {
        // Runs once per instance: system parameters are merged after the caller's, so they win on
        // any clashing key, and sign is computed before it is added, so it is not part of its own
        // input. Later calls return the same array, so the log, the body and the watcher callbacks
        // all see identical bytes.
        if(null == mRequestData) {
            mRequestParam.putAll(createSystemParams());
            String sign = createSign(mRequestParam);
            mRequestParam.put("sign", sign);
            mRequestData = createUrlEncodedByteData(mRequestParam);
        }

        return mRequestData;
    }
}
