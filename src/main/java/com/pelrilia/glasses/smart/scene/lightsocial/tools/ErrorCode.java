package com.pelrilia.glasses.smart.scene.lightsocial.tools;

import com.pelrilia.glasses.smart.SmartErrorCode;

/**
 * Exit codes of the light social agent ("9992", "Q9992", ...) to SmartErrorCode.
 */
public final class ErrorCode {

    private ErrorCode() {
    }

    /** An empty code means a normal exit (Q9990); an unknown one falls back as getErrorCodeByInt does. */
    public static SmartErrorCode convertToSmartErrorCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return SmartErrorCode.Q9990;
        }
        String c = code.trim();
        for (SmartErrorCode e : SmartErrorCode.values()) {
            if (e.name().equalsIgnoreCase(c)) {
                return e;
            }
        }
        try {
            return SmartErrorCode.getErrorCodeByInt(Integer.parseInt(c));
        } catch (NumberFormatException e) {
            return SmartErrorCode.Q9992;
        }
    }
}
