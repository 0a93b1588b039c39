// Stand-in for the Alipay app SDK (com.alipay.sdk.app): authorisation. Alipay is not installed here,
// so every request answers "cancelled by user" (resultStatus 6001), the answer the SDK gives then.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public static final String RESULT_STATUS_CANCELED = "6001";

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS_CANCELED);
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
