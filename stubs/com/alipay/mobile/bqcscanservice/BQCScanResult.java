// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice;

/** Result of one engine pass over a frame; engines return their own subclasses. */
public class BQCScanResult {
}
