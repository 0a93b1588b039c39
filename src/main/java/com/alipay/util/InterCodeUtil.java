package com.alipay.util;

import java.util.Currency;

/**
 * International currency helpers of glass pay.
 */
public class InterCodeUtil {
    /** Decimal places of an ISO 4217 currency code (0 for JPY or KRW, 2 for CNY); 2 when unknown. */
    public static int getCurrencyDecimalPlaces(String currencyCode) {
        if (currencyCode == null || currencyCode.isEmpty()) {
            return 2;
        }
        try {
            int digits = Currency.getInstance(currencyCode.trim().toUpperCase()).getDefaultFractionDigits();
            return digits < 0 ? 2 : digits;
        } catch (IllegalArgumentException e) {
            return 2;
        }
    }
}
