// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. The pending Taobao login callback, held while the auth page is open.
package com.ali.user.open.tbauth.ui.context;

public class CallbackContext {
    public static Object loginCallback;
}
