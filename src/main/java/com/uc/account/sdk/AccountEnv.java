/*
 * Account environments, each paired with a one-digit tag string set in the static block and
 * returned by getEvnTag.
 */
package com.uc.account.sdk;

public enum AccountEnv {
    TEST,

    DAILY,

    RELEASE,

    WAIC;

    private String mEvnTag;

    static {
        TEST.mEvnTag = "0";

        DAILY.mEvnTag = "1";

        RELEASE.mEvnTag = "2";

        WAIC.mEvnTag = "3";
    }

    public String getEvnTag() {
        return mEvnTag;
    }
}
