/*
 * Reads the map an Alipay auth call returns and keeps its resultStatus, result and memo. It then
 * splits result on "&" into key=value pairs and keeps result_code, auth_code and user_id,
 * optionally stripping quotes or braces from each value. The success and cancel checks compare
 * these fields against fixed codes.
 */
package com.uc.thirdauth.sdk.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 9000 且 result_code 200 为成功，6001 为用户取消
 */
public class ALiPayAuthResult {

    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_USER_CANCEL = "6001";
    private static final String CODE_SUCCESS = "200";

    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String userId;

    /**
     * @param rawResult      AuthTask.authV2 的返回
     * @param removeBrackets 是否去掉值两端的引号和大括号
     */
    public ALiPayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // With a null map every field stays null, so both checks return false.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // With no result string, resultCode stays null, so isAuthSuccess is false even when
        // resultStatus is 9000.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or with an empty key (eq == 0) are skipped. Only the first '='
            // splits, so "auth_code=a=b" gives the value "a=b".
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        String out = value;
        // At most one leading and one trailing character is stripped, and the two need not match:
        // "\"200\"" gives 200, "{x}" gives x, and "\"x}" gives x.
        if (out.startsWith("\"") || out.startsWith("{")) {
            out = out.substring(1);
        }
        if (out.endsWith("\"") || out.endsWith("}")) {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    public boolean isAuthSuccess() {
        // Both codes must match. Status 9000 with a result_code of "\"200\"" read without
        // stripping is not a success.
        return STATUS_SUCCESS.equals(resultStatus) && CODE_SUCCESS.equals(resultCode);
    }

    public boolean isUserCancel() {
        return STATUS_USER_CANCEL.equals(resultStatus);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMemo() {
        return memo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
