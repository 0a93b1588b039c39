/*
 * Records the latest UI state and passes the state code, progress and estimated time to
 * FlutterBoost's p under cloudStorageUploadUIState.
 */
package com.alibaba.wow.cloudstorage.data

import com.idlefish.flutterboost.FlutterBoost

class UploadStateDispatcher {
    private var currentState: UploadUIState = UploadUIState.INIT

    fun dispatchState(uploadUIState: UploadUIState, uploadUIStateData: UploadUIStateData) {
        currentState = uploadUIState
        // The sent state code comes from uploadUIStateData.uiState, not from the uploadUIState
        // parameter.
        val eventParams: Map<String, Any> = mutableMapOf(
            "uploadUIState" to uploadUIStateData.uiState.state,
            "uploadProgress" to uploadUIStateData.uploadProgress,
            "estimatedTime" to uploadUIStateData.estimatedTime
        )
        FlutterBoost.l().p("cloudStorageUploadUIState", eventParams);
    }
}
