// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol.biz.cloudcontrol.dataitem;

/** Answer of a cloud-control query; empty (null) when there is none. */
public class CloudCtrlResult {
    public String result;
}
