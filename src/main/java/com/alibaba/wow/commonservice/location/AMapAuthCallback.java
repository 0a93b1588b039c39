/*
 * Callback pair reporting a map authorization outcome, with failure detail text.
 */
package com.alibaba.wow.commonservice.location;

public interface AMapAuthCallback {
    void onAMapAuthSuccess();
    void onAMapAuthFailed(String errDetail);
}
