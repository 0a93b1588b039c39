// Stand-in for the mPaaS scan SDK camera2 module (com.alipay.camera2), not served by any registry.
package com.alipay.camera2;

import com.alipay.camera2.util.Camera2CharacteristicsCache;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/** The scan service on the camera2 API. */
public class Camera2MPaasScanServiceImpl extends MPaasScanService {
    private final Camera2CharacteristicsCache characteristicsCache;

    public Camera2MPaasScanServiceImpl(Camera2CharacteristicsCache characteristicsCache) {
        this.characteristicsCache = characteristicsCache;
    }
}
