// Stand-in for the mPaaS edge-computing SDK (com.alipay.mobile.common.edge), not served by any registry.
package com.alipay.mobile.common.edge;

import java.util.Map;

/** Result of an edge call. */
public interface ATEdgeCallback {
    void onResponse(ATEdgeMethod method, byte[] data, Map<String, String> extInfo);

    void onFailed(ATEdgeMethod method, int errorCode, String errorMsg, Map<String, String> extInfo);
}
