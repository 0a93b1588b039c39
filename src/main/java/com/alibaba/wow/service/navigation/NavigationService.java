/*
 * Declares location services for reading the device location and for checking or requesting full
 * location permission, each answered through a OneServiceCallback.
 */
package com.alibaba.wow.service.navigation;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

public interface NavigationService {

    /**
     * 获取当前设备的精确地址
     */
    void getLocation(JSONObject params, OneServiceCallback callback);

    /**
     * 是否拥有精确的地址权限
     */
    void hasCompleteLocationPermissions(OneServiceCallback callback);

    /**
     * 请求精确的地址权限
     */
    void requestCompleteLocationPermissions(JSONObject params, OneServiceCallback callback);

}
