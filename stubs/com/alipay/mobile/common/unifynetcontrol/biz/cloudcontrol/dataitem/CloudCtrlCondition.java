// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol.biz.cloudcontrol.dataitem;

/** What a cloud-control query asks about. */
public class CloudCtrlCondition {
    public String bizType;
    public String subType;
    public String key;
}
