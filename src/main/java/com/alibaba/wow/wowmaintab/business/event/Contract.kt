/*
 * Defines the closed set of events that AppEventCenter carries, so collectors can match them
 * exhaustively with when; the objects carry no data, and the two data classes carry a device
 * status.
 */
package com.alibaba.wow.wowmaintab.business.event

import com.alibaba.wow.wowmaintab.business.DeviceStatus

object Contract {

    sealed interface AppEvent {
        /**  退出登录 */
        object AppLogout : AppEvent
        /** 配网流程结束 */
        object WifiConfigEnd : AppEvent
        /** push到达 */
        object PushArrive : AppEvent
        data class DeviceStatusChange(val status: DeviceStatus) : AppEvent

        /** 当前激活的设备无电量时的设备状态变化 */
        data class DeviceStatusChangeIfNoPower(val status: DeviceStatus) : AppEvent
        /** 刷新首页 */
        object RefreshHomePage : AppEvent
        /** 删除设备 */
        object DeviceUnbind : AppEvent
    }
}
