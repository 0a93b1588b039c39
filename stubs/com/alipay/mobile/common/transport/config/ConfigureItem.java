// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.transport.config;

/** A switch of the network SDK: its name and the value it has when nothing is configured. */
public interface ConfigureItem {
    String getConfigName();

    String getStringValue();
}
