// Stand-in for the AMap core SDK's request description (com.amap.apis.utils.core.net.Request).
package com.amap.apis.utils.core.net;

import java.util.Map;

public abstract class Request {
    public abstract Map<String, String> getParams();

    public abstract Map<String, String> getRequestHead();

    public abstract String getURL();
}
