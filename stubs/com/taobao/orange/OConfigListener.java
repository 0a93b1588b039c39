// Stand-in for the Orange remote config SDK's update listener (namespace, update info).
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener extends OBaseListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
