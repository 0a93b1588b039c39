package com.alipay.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Entry to the pay SDK's native core, which holds the account binding and talks to the pay servers.
 * That core does not exist here (plain stand-in): the device is not bound, no account is known,
 * and code parsing, binding and payment get no answer (null), which callers treat as failure.
 * Only the amount extraction from speech text is plain text work and is done here.
 */
public class JNIInterface {
    private static final Pattern AMOUNT = Pattern.compile("(\\d+(?:\\.\\d{1,2})?)\\s*(?:元|块|塊|yuan|rmb|RMB)?");

    public static boolean getBindStatus() {
        return false;
    }

    /** 1 means bound; always 0 (not bound). */
    public static int getBindingResult() {
        return 0;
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

    /** The code-parse service's answer; null (no server). */
    public static byte[] parseCode(String requestJson) {
        return null;
    }

    /** The payment service's answer; null (no server, nothing is paid). */
    public static byte[] confirmPay(String requestJson) {
        return null;
    }

    public static byte[] queryPay() {
        return null;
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
