package com.ant.blueshield;

/** Failure of the trusted link (BlueShield) with its error code. */
public class BlueShieldException extends Exception {
    private final int code;

    public BlueShieldException(int code) {
        super("BlueShield error " + code);
        this.code = code;
    }

    public BlueShieldException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
