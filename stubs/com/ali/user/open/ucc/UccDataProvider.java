// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. The host's account token, asked for by UCC when it binds.
package com.ali.user.open.ucc;

import com.ali.user.open.core.callback.MemberCallback;

public interface UccDataProvider {
    void getUserToken(String site, MemberCallback<String> callback);
}
