// Stand-in for the mPaaS edge-computing SDK (com.alipay.mobile.common.edge), not served by any registry.
package com.alipay.mobile.common.edge.utils;

import android.text.TextUtils;

import com.alipay.mobile.common.edge.ATEdgeMethod;

/** Address of an edge call: the given url (no gateway address is known here). */
public class ATEdgeUtil {
    public static String edgeURL(ATEdgeMethod.URLType urlType, String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("no edge url for " + urlType);
        }
        return url;
    }
}
