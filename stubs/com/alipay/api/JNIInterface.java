package com.alipay.api;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry to the pay SDK's native core, which holds the account binding and talks to the pay servers.
 * That core does not exist here (plain stand-in): the device is not bound, no account is known,
 * and code parsing, binding and payment get no answer (null), which callers treat as failure.
 * Only a test's own call to setBound(true) binds it (no app code does); then code parsing and payment
 * answer as the pay servers would, from the request they get, and every payment succeeds.
 * Only the amount extraction from speech text is plain text work and is done here.
 */
public class JNIInterface {
    private static final Pattern AMOUNT = Pattern.compile("(\\d+(?:\\.\\d{1,2})?)\\s*(?:元|块|塊|yuan|rmb|RMB)?");
    private static boolean sBound;
    private static byte[] sLastPay;

    /** For tests only: binds (or unbinds) the stand-in's account. */
    public static void setBound(boolean bound) {
        sBound = bound;
        sLastPay = null;
    }

    public static boolean getBindStatus() {
        return sBound;
    }

    /** 1 means bound; 0 unless a test bound it. */
    public static int getBindingResult() {
        return sBound ? 1 : 0;
    }

    /** Remote open status as JSON; empty (no server answer). */
    public static String queryRemoteStatus() {
        return "";
    }

    public static void refreshUidTid() {
        // nothing to refresh without a bound account
    }

    public static byte[] getBindCodeWithParam(String paramJson) {
        return null;
    }

    public static boolean unBind() {
        return false;
    }

    public static String getAlipayItemTid() {
        return "";
    }

    public static String getJAlipayItemTid() {
        return "";
    }

    public static String getAlipayItemUid() {
        return "";
    }

    public static String getJAlipayItemUid() {
        return "";
    }

    public static String getAlipayLoginId() {
        return "";
    }

    public static String getAlipayNickName() {
        return "";
    }

    public static String getAlipayPayCode() {
        return "";
    }

    /** The code-parse service's answer: the code's host as seller, its amount parameter if any; null unbound. */
    public static byte[] parseCode(String requestJson) {
        if (!sBound) {
            return null;
        }
        Uri code = Uri.parse(JSONObject.parseObject(requestJson).getString("code"));
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("seller", code.getHost() != null ? code.getHost() : code.toString());
        answer.put("logo", "");
        answer.put("amount", code.isHierarchical() && code.getQueryParameter("amount") != null ? code.getQueryParameter("amount") : "");
        answer.put("currency", "CNY");
        answer.put("currency_name", "YUAN");
        return answer.toJSONString().getBytes();
    }

    /** The payment service's answer: the requested amount paid under the request's trade number; null unbound. */
    public static byte[] confirmPay(String requestJson) {
        if (!sBound) {
            return null;
        }
        JSONObject request = JSONObject.parseObject(requestJson);
        JSONObject ext = JSONObject.parseObject(request.getString("extInfo"));
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("orderStatus", "PAY_STATUS_SUCCESS");
        answer.put("amount", request.getString("amount"));
        answer.put("tradeNo", ext != null && ext.containsKey("tradeNo") ? ext.getString("tradeNo") : String.valueOf(System.currentTimeMillis()));
        sLastPay = answer.toJSONString().getBytes();
        return sLastPay;
    }

    /** The last payment's status; null unbound or before any payment. */
    public static byte[] queryPay() {
        return sBound ? sLastPay : null;
    }

    /** The first amount in the text ("付35.5元" gives 35.5), or -1 when there is none. */
    public static double extractJAmount(String text) {
        if (text == null) {
            return -1;
        }
        Matcher m = AMOUNT.matcher(text);
        if (m.find()) {
            try {
                return Double.parseDouble(m.group(1));
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }
        return -1;
    }
}
