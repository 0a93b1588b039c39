package com.alipay.assistant.arglass.product_eye_algorithm.biz.model;

import android.graphics.Rect;

/**
 * One light code found in a frame. Parsed from one "#" segment of the algorithm's result, whose
 * fields are comma separated: left, top, right, bottom, lightValue, reverseLightValue, deCode,
 * reverseDeCode, deCodeError (0/1), reverseFirstErrorCode, isCode2 (0/1), ocr, anglesValid (0/1). Missing fields
 * stay 0, except anglesValid, which counts as valid when the algorithm does not report it.
 */
public class EyeLightInfo {
    public Rect rect = new Rect();
    public int lightValue;
    public int reverseLightValue;
    public int deCode;
    public int reverseDeCode;
    public boolean deCodeError;
    public int reverseFirstErrorCode;
    public boolean isCode2;
    public String ocr = "";
    /** Whether the light was seen at an angle the algorithm trusts. */
    public boolean isAnglesValid = true;
    public long timeMillis;

    public EyeLightInfo(String segment) {
        if (segment == null) {
            return;
        }
        String[] fields = segment.split(",", -1);
        rect.set(num(fields, 0), num(fields, 1), num(fields, 2), num(fields, 3));
        lightValue = num(fields, 4);
        reverseLightValue = num(fields, 5);
        deCode = num(fields, 6);
        reverseDeCode = num(fields, 7);
        deCodeError = num(fields, 8) != 0;
        reverseFirstErrorCode = num(fields, 9);
        isCode2 = num(fields, 10) != 0;
        if (fields.length > 11) {
            ocr = fields[11];
        }
        if (fields.length > 12) {
            isAnglesValid = num(fields, 12) != 0;
        }
    }

    private static int num(String[] fields, int index) {
        if (index >= fields.length) {
            return 0;
        }
        try {
            return Integer.parseInt(fields[index].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True when the light code was decoded (either direction). */
    public boolean deCodeValue() {
        return !deCodeError && (deCode > 0 || reverseDeCode > 0);
    }

    @Override
    public String toString() {
        return "EyeLightInfo{rect=" + rect + ", light=" + lightValue + "/" + reverseLightValue + ", deCode=" + deCode
                + "/" + reverseDeCode + ", error=" + deCodeError + ", code2=" + isCode2 + "}";
    }
}
