// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Result of AliMemberSDK.init.
package com.ali.user.open.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
