/*
 * Receives media status, progress and speed updates, each tagged with the resource id it concerns.
 */
package com.alibaba.ailabs.geniesdk.agmc;

public interface IAgmcCallback {

    void onStatusCallback(String resourceId, int infoWhat, int infoExtra, String extraMessage);

    void onPlayProgressCallback(int duration, float progressRatio, String resourceId);

    void onPlaySpeedCallback(float speed, String resourceId);

}
