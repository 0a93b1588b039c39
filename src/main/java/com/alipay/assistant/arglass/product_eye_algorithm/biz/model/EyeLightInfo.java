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
        String[] f = segment.split(",", -1);
        rect.set(num(f, 0), num(f, 1), num(f, 2), num(f, 3));
        lightValue = num(f, 4);
        reverseLightValue = num(f, 5);
        deCode = num(f, 6);
        reverseDeCode = num(f, 7);
        deCodeError = num(f, 8) != 0;
        reverseFirstErrorCode = num(f, 9);
        isCode2 = num(f, 10) != 0;
        if (f.length > 11) {
            ocr = f[11];
        }
        if (f.length > 12) {
            isAnglesValid = num(f, 12) != 0;
        }
    }

    private static int num(String[] f, int i) {
        if (i >= f.length) {
            return 0;
        }
        try {
            return Integer.parseInt(f[i].trim());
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
