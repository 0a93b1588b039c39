package com.amap.data.core;

import com.amap.data.model.AMapNaviDataCalcFailedInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AMap's native data converter, whose library is not here: a failed route calculation is not
 * converted (null), which its callers skip, as they do any conversion that gives nothing.
 */
@Implements(AMapDataConvertManager.class)
public class ShadowAMapDataConvertManager {

    @Implementation
    protected byte[] NativeConvertNaviDataCalcFailedInfo2PB(AMapNaviDataCalcFailedInfo info, int enableSrc) {
        return null;
    }
}
