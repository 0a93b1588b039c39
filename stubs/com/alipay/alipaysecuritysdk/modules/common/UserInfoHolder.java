// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device facts read with plain Android APIs.
package com.alipay.alipaysecuritysdk.modules.common;

/** The signed-in user the SDK was told of; none until the host sets userId. */
public class UserInfoHolder {
    private static final UserInfoHolder INSTANCE = new UserInfoHolder();
    public volatile String userId;

    public static UserInfoHolder getInstance() {
        return INSTANCE;
    }
}
