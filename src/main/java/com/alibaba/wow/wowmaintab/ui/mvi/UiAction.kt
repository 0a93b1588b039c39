/*
 * Models user actions; the only one is clicking a device function by key.
 */
package com.alibaba.wow.wowmaintab.ui.mvi

sealed interface UiAction {
    data class ClickDeviceFunction(val key: String) : UiAction
}
