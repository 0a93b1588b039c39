// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice.business;

/** What a parallel engine is told about the frame it processes. */
public class BQCBusinessEngineContext {
    public String cameraAPI;
    public String businessType;
}
