// Stand-in for the Alibaba member (Taobao/Eleme account) SDK, com.ali.user.open. Result of a UCC (unified account binding) call.
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String site, Map<Object, Object> extData);

    void onFail(String site, int code, String msg);
}
