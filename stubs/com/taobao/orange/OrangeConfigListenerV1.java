// Stand-in for the Orange remote config SDK's older update listener (namespace, from cache).
package com.taobao.orange;

public interface OrangeConfigListenerV1 extends OBaseListener {
    void onConfigUpdate(String namespace, boolean fromCache);
}
