// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice.impl;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

/** The scan service on the old camera API. */
public class MPaasScanServiceImpl extends MPaasScanService {
}
