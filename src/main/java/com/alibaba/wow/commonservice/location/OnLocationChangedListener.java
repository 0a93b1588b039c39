package com.alibaba.wow.commonservice.location;

/**
 * 实现组件：位置模块
 */
public interface OnLocationChangedListener {

    /**
     * 位置变化回调
     */
    void onLocationChanged(boolean isOffline, LatLng lastLatLng);
}
