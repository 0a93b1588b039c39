/*
 * Callback receiving a location update together with an error code and message.
 */
package com.alibaba.wow.navigate.business.location;

public interface GlobalLocationListener {
    void onLocationChanged(LocationBean location, int errorCode, String errorMsg);
}
