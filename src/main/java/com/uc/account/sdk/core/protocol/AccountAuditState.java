/*
 * Converts integer audit codes to enum constants and back: 0, 1 and 2 map to WATING, PASS and
 * FAIL, and any other value maps to UNKNOWN.
 */
package com.uc.account.sdk.core.protocol;

public enum  AccountAuditState {
    UNKNOWN,
    WATING,
    PASS,
    FAIL;

    private int mAuditState;

    static {
        UNKNOWN.mAuditState = -1;
        WATING.mAuditState = 0;
        PASS.mAuditState = 1;
        FAIL.mAuditState = 2;
    }

    public static AccountAuditState getAuditState(int state) {
        switch (state) {
            case 0:
                return WATING;
            case 1:
                return PASS;
            case 2:
                return FAIL;
            // Covers -1 and every unrecognized code, so UNKNOWN, whose code is -1, converts back
            // to UNKNOWN.
            default:
                return UNKNOWN;
        }
    }

    public int getAuditState() {
        return mAuditState;
    }

    @Override
    public String toString() {
        return "AccountAuditState{" +
                "mAuditState='" + mAuditState + '\'' +
                '}';
    }
}
