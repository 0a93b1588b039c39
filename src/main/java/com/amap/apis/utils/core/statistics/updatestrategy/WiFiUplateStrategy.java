package com.amap.apis.utils.core.statistics.updatestrategy;

import android.content.Context;

import com.amap.apis.utils.core.DeviceInfo;

public class WiFiUplateStrategy extends UpdateStrategy {
    private Context context;
    private boolean wifiOnly = false;

    public WiFiUplateStrategy(Context context, boolean wifiOnly) {
        this.context = context;
        this.wifiOnly = wifiOnly;
    }


    public WiFiUplateStrategy(Context context, boolean wifiOnly, UpdateStrategy next) {
        super(next);
        this.context = context;
        this.wifiOnly = wifiOnly;
    }

    @Override
    protected boolean isSatisfied() {
        // Passes on network type 1 whatever the flag; with wifiOnly false it passes on every
        // network.
        return DeviceInfo.getNetworkType(context) == 1 || !wifiOnly;
    }

}
