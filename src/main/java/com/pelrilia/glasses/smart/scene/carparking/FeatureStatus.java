package com.pelrilia.glasses.smart.scene.carparking;

/**
 * Bind status of one feature of the account (an entry of "featureStatusList"), e.g. CAR_PARKING /
 * STATUS_BIND.
 */
public class FeatureStatus {
    public String featureId;
    public String status;
}
