/*
 * Writes each step of a phone top-up flow as a topup event through InsideLogUtil.submitEvent, with
 * the step name first and the caller's values after it in argument order. The methods keep no
 * state, so steps can be reported in any order.
 */
package com.alipay.log;

/** Stage records of a phone top-up, written as "topup" events. */
public class TopUpStateReport {
    /**
     * Example: orderSuccess(10, "ok") builds [success, 10, ok], written as topup|success|10|ok
     * after any header; orderPaying has no values and gives topup|paying.
     */
    private static void report(String stage, Object... args) {
        Object[] all = new Object[args.length + 1];
        all[0] = stage;
        System.arraycopy(args, 0, all, 1, args.length);
        InsideLogUtil.submitEvent("topup", all);
    }

    public static void start(boolean quick, String initAsr) {
        report("start", quick, initAsr);
    }

    public static void phoneNumInput(String tts) {
        report("phone_input", tts);
    }

    public static void clearPhoneNum(String notice) {
        report("phone_clear", notice);
    }

    public static void needAuth(String content) {
        report("need_auth", content);
    }

    public static void defaultTopUpProducts(String notice) {
        report("default_products", notice);
    }

    public static void normalTopUpProducts(String notice) {
        report("normal_products", notice);
    }

    public static void singleTopUpProduct(String notice) {
        report("single_product", notice);
    }

    public static void orderPaying() {
        report("paying");
    }

    public static void orderSuccess(Object amount, String subMessage) {
        report("success", amount, subMessage);
    }

    public static void orderFail(Object type) {
        report("fail", type);
    }

    public static void exit(String tts, Object state) {
        report("exit", tts, state);
    }
}
