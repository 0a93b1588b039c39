/*
 * Holds one payment's amount, currency and extra info as final strings, plus the callback for its
 * result.
 */
package com.alipay.api.helper;

import com.alipay.api.callback.PayCallBack;

/**
 * One payment: amount, currency, the extra info sent with it and the host's callback.
 */
public class PaymentContext {
    /**
     * amount is a String, so no parsing or rounding happens here.
     */
    public final String amount;
    public final String transCurrency;
    public final String extInfo;
    private final PayCallBack payCallback;

    public PaymentContext(String amount, String transCurrency, String extInfo, PayCallBack payCallback) {
        this.amount = amount;
        this.transCurrency = transCurrency;
        this.extInfo = extInfo;
        this.payCallback = payCallback;
    }

    public PayCallBack getPayCallback() {
        return payCallback;
    }

    @Override
    public String toString() {
        // The callback is left out of this text.
        return "PaymentContext{amount=" + amount + ", currency=" + transCurrency + ", extInfo=" + extInfo + "}";
    }
}
