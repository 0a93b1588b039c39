// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.unifynetcontrol.biz.cloudcontroladapter.jni;

import com.alipay.mobile.common.unifynetcontrol.biz.cloudcontrol.dataitem.CloudCtrlCondition;
import com.alipay.mobile.common.unifynetcontrol.biz.cloudcontrol.dataitem.CloudCtrlResult;

/** Native cloud-control client of the bifrost library (absent here: calls throw UnsatisfiedLinkError). */
public class CloudCtrlJni {
    public static native boolean init(String[] params);

    public static native void updateConfig(String[] params);

    public static native CloudCtrlResult getCloudCtrlRes(CloudCtrlCondition condition);
}
