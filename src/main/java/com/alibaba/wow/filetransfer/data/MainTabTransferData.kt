/*
 * Describes one main-tab event with a title, icons and a target router id; only businessID is
 * non-nullable.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

/**
 * When it is not passed, timestamp defaults to the clock reading at the moment the object is
 * built.
 */
@Keep
data class MainTabTransferData(
        val eventId: String?,
        val timestamp: Long? = System.currentTimeMillis(),
        val eventType: Int? = WowEventType.WowEventTypeTask,
        val businessID: Int = WowBusinessID.WowBusinessIDMedia,
        val title: String?,
        val icon: String?,
        val actionIcon: String?,
        val actionIconMini: String?,
        val targetPageRouterID: String?,
        val extraInfo: String?,
)
