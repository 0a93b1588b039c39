/*
 * Integer codes for the login type that ConfigPreferences stores, with NONE as its default.
 */
package com.tencent.qqmusiccommon;

public class CommonDefine {

    public interface UserLoginType {
        int NONE = 0;
        int QQ_LOGIN = 1;
        int WX_LOGIN = 2;
    }
}
