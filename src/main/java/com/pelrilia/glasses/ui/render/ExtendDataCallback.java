package com.pelrilia.glasses.ui.render;

/**
 * Receives the extend_data that a render frame carries.
 */
public interface ExtendDataCallback {

    /** @return whether the data was handled */
    boolean onExtendData(String sessionId, String frameId, String extendData, long timestamp, String role);
}
