// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.netsdkextdependapi.userinfo;

/** The signed-in payment user: this sign-in stand-in never has one. */
public class UserInfoUtil {
    public static String getUserId() {
        return null;
    }
}
