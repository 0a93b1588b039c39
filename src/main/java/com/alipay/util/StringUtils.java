package com.alipay.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** String helpers of the pay SDK: amounts, hex and bytes. */
public class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** An amount with two decimals ("12.5" becomes "12.50"); text that is no number is returned as it is. */
    public static String formatAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return amount;
        }
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /** An amount without trailing zeros ("12.50" becomes "12.5", "3.00" becomes "3"). */
    public static String formatAmountStripTrailingZeros(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return amount;
        }
        try {
            BigDecimal v = new BigDecimal(amount.trim()).stripTrailingZeros();
            return v.scale() < 0 ? v.setScale(0).toPlainString() : v.toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    public static String encodeHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0xF];
            out[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(out);
    }

    /** Three bytes, big endian, as an unsigned number. */
    public static int bytes3ToUnsignedInt(byte[] b) {
        return ((b[0] & 0xFF) << 16) | ((b[1] & 0xFF) << 8) | (b[2] & 0xFF);
    }

    public static String getSimpleName(Object o) {
        return o == null ? "null" : o.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
