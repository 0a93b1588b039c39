// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. OAuth result.
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String site, Map<Object, Object> result);

    void onFail(String site, int code, String msg);
}
