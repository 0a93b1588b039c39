package com.alipay.util;

import java.math.BigDecimal;

/**
 * Text checks of the glass pay flow: amounts, versions and phone numbers.
 */
public class GStringUtils {
    /** Smallest amount that can be paid. */
    private static final BigDecimal MIN_AMOUNT = new BigDecimal("0.01");
    /** Largest amount that can be paid by voice. */
    private static final BigDecimal MAX_AMOUNT = new BigDecimal("1000.00");

    public enum PayAmountValidity {
        VALID,
        INVALID_BELOW_MIN,
        VALID_EXCEED_MAX,
        INVALID_FORMAT
    }

    private static BigDecimal parse(String amount) {
        if (amount == null) {
            return null;
        }
        try {
            return new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Whether the amount can be paid: a number from 0.01 to 1000.00 is VALID. */
    public static PayAmountValidity checkAmountValidityRange(String amount, String currency) {
        BigDecimal value = parse(amount);
        if (value == null) {
            return PayAmountValidity.INVALID_FORMAT;
        }
        if (value.compareTo(MIN_AMOUNT) < 0) {
            return PayAmountValidity.INVALID_BELOW_MIN;
        }
        if (value.compareTo(MAX_AMOUNT) > 0) {
            return PayAmountValidity.VALID_EXCEED_MAX;
        }
        return PayAmountValidity.VALID;
    }

    /** 0 when amount is a number of at least min, 1 when it is smaller, -1 when it is no number. */
    public static int checkAmountInvalid(String amount, double min, String currency) {
        BigDecimal value = parse(amount);
        if (value == null) {
            return -1;
        }
        return value.compareTo(BigDecimal.valueOf(min)) >= 0 ? 0 : 1;
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); missing parts count as 0. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /** Masks the middle of a phone number: 13812345678 gives 138****5678. */
    public static String hidePhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
