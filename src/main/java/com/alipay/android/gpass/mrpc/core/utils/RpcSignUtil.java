/*
 * Signs RPC content through the trusted-signature module that TrustedTerminalManager supplies for
 * the "nearx_bs" instance. signature delegates to signatureBlueShield with sign type 0.
 * signatureBlueShield builds a parameter map, calls getSign and wraps the returned "x-djy-sign"
 * value in a SignData. A caller gets one of three outcomes: null when no module is obtained, the
 * shared empty SignData when a Throwable reaches the outer catch, or a new SignData.
 */
package com.alipay.android.gpass.mrpc.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.blueshield.ITrustedSignatureModule;
import com.alipay.blueshield.TrustedTerminalManager;

import java.util.HashMap;

public class RpcSignUtil {
    public static final String APP_KEY_ALIPAYINSIDE = "23699722";
    private static final String TAG = "RpcSignUtil";

    /**
     * Holds the signature text and its type, which default to an empty string and 0.
     */
    public static class SignData {
        public static final int OPEN_ENUM_SIGN_ATLAS = 2;
        private static SignData emptySignData = null;
        public String sign = "";
        public int signType = 0;

        /**
         * Creates one SignData on the first call and returns that same object on every later call,
         * so all callers of this method share one instance.
         */
        public static final SignData newEmptySignData() {
            if (emptySignData == null) {
                emptySignData = new SignData();
            }
            return emptySignData;
        }
    }

    public static SignData signature(Context context, String appKey, boolean withVi, String content) {
        return signatureBlueShield(context, appKey, withVi, content, 0);
    }

    public static SignData signatureBlueShield(Context context, String appKey, boolean withVi, String content, int type) {
        try {
            ITrustedSignatureModule trustSignModule = null;
            try {
                // A failed lookup is only logged and leaves the module null, which the next check
                // turns into a null return.
                trustSignModule = (ITrustedSignatureModule) TrustedTerminalManager.getInstance(context, "nearx_bs").getModule(ITrustedSignatureModule.class);
            } catch (Exception e) {
                Log.e("RpcSignUtil", "signatureBlueShield", e);
            }
            if (trustSignModule == null) {
                Log.e("RpcSignUtil", "signatureBlueShield trustSignModule == null");
                return null;
            }
            // getSign receives the appKey, an empty authCode, the sign type boxed as an Integer,
            // and the content under "signData".
            HashMap<String, Object> param = new HashMap<>();
            param.put("appKey", appKey);
            param.put("authCode", "");
            param.put("signType", Integer.valueOf(type));
            param.put("signData", content);
            HashMap result = null;
            try {
                result = trustSignModule.getSign(param);
            } catch (Exception e2) {
                Log.e("RpcSignUtil", "signatureBlueShield getSign err", e2);
            }
            // The signature is read from the "x-djy-sign" entry; when it is null or empty, the
            // "x-djy-error" entry is logged, but a SignData carrying that value is still returned.
            String sign = (String) result.get("x-djy-sign");
            new StringBuilder().append("signatureBlueShield content: ").append(content);
            new StringBuilder().append("signatureBlueShield appKey: ").append(appKey);
            new StringBuilder().append("signatureBlueShield type: ").append(type);
            new StringBuilder().append("signatureBlueShield result: ").append(sign);
            if (TextUtils.isEmpty(sign)) {
                Log.e("RpcSignUtil", "signatureBlueShield err: " + ((String) result.get("x-djy-error")));
            }
            SignData signData = new SignData();
            signData.sign = sign;
            return signData;
        } catch (Throwable th) {
            Log.e("RpcSignUtil", "signatureBlueShield", th);
            return SignData.newEmptySignData();
        }
    }
}
