// Stand-in for the push-assist module's Honor message service. Its token check would report the
// Honor push token through AssistManager; no Honor push service runs here, so there is no token.
package com.alibaba.wow.push_assist.assist_honor;

import android.util.Log;

public class HonorMsgService {
    public static void checkToken() {
        Log.d("HonorMsgService", "no Honor push service, no token to report");
    }
}
