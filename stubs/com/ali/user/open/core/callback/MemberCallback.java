// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. A value or a failure handed back by the host.
package com.ali.user.open.core.callback;

public interface MemberCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
