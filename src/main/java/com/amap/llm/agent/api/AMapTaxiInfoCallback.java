/*
 * Listener that receives TaxiInfo updates about ride-hailing state.
 */
package com.amap.llm.agent.api;

public interface AMapTaxiInfoCallback {
    void onTaxiReceived(TaxiInfo taxiInfo);
}
