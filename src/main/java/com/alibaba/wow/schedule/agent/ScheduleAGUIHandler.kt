/*
 * Receives remind commands from the cloud assistant runtime, turns each JSON payload into a typed
 * request, runs it against the local schedule manager and sends the outcome back. handle
 * dispatches on the command name. Each branch parses its payload with fastjson and calls a
 * scheduleService method whose callback reports whether calendar permission is granted. Inside
 * that callback it builds a report stamped with the device utdId and hands it to sendToAGUI or
 * NetworkUtils. After reporting, it compares the cloud's permissionStatus with the fresh
 * permission flag and clears stored events when the two differ.
 */
package com.alibaba.wow.schedule.agent

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.schedule.calendar.IScheduleManager
import com.alibaba.wow.schedule.calendar.ScheduleEvent
import com.alibaba.wow.schedule.calendar.ScheduleManagerImpl
import com.alibaba.wow.schedule.utils.NetworkUtils

object ScheduleAGUIHandler {
    /**
     * Resolved only on first access, through Kotlin's synchronized lazy, so the manager singleton
     * is not fetched until a command arrives.
     */
    private val scheduleService: IScheduleManager by lazy {
        ScheduleManagerImpl.getInstance()
    }

    @Keep
    data class GetMobilePayload (
        val startDate: Long,
        val endDate: Long,
        val permissionStatus: Boolean
    )

    @Keep
    data class GetMobileMTopPayload(
        val startDate: Long,
        val endDate: Long,
        val permissionStatus: Boolean,
        val limit: Int
    )

    /**
     * handle only ever supplies utdId and the list, so userId and invoker keep their defaults and
     * the JSON always carries userId 0 and invoker "app"; the same holds for the other report
     * payloads below.
     */
    @Keep
    data class ReportMobilePayload(
        val userId: Long = 0,
        val utdId: String,
        val invoker: String = "app",
        val remindList: List<ScheduleEvent>
    )

    @Keep
    data class SyncToMobilePayload(
        val permissionStatus: Boolean,
        val remindList: List<ScheduleEvent>
    )

    @Keep
    data class SyncReportResultPayload(
        val userId: Long = 0,
        val utdId: String,
        val invoker: String = "app",
        val syncSuccessReminds: Map<String, String>
    )

    @Keep
    data class DeleteMobilePayload(
        val permissionStatus: Boolean,
        val mobileRemindIds: List<String>,
        val isRemoveAll: Boolean
    )

    @Keep
    data class DeleteReportPayload(
        val userId: Long = 0,
        val utdId: String,
        val invoker: String = "app",
        val deleteSuccessReminds: List<String>
    )

    /**
     * Wraps an already serialized payload in a CommandInfo under the fixed remind namespace and
     * sends it to the cloud; both callbacks only log, so a failed send is neither retried nor
     * reported back to handle.
     */
    private fun sendToAGUI(command: String, data: String) {
        LogUtils.d("command: $command, data: $data")

        val commandInfo = CommandInfo<String>().apply {
            namespace = "AliGenie.Remind"
            this.command = command
            this.data = data
        }

        RuntimeContext.getInstance().commandManager.sendCommandToCloud(commandInfo, object : IResponseCallback<String> {
            override fun onFail() {
                LogUtils.e("Send AGUI command failed")
            }

            override fun onSuccess(data: CommandInfo<String>?) {
                LogUtils.d("Send AGUI command success: $data")
            }
        }, true)

    }

    /**
     * Single entry point for incoming remind commands; each branch catches exceptions raised while
     * parsing or starting its call, logs them and returns, and a command outside the four known
     * names is only logged.
     */
    fun handle(cmdInfo: CommandInfo<String>) {
        if (cmdInfo.command.isBlank() || cmdInfo.data.isBlank()) {
            LogUtils.w("command or data is blank")
        }

        when(cmdInfo.command) {
            "GetMobile" -> {
                // 获取手机提醒事项(本地提醒事项)
                try {
                    val payload = cmdInfo.data.let {
                        JSON.parseObject(it, GetMobilePayload::class.java)
                    }

                    // The report goes out before the permission check, so the cloud receives the
                    // events read under the current permission even when the store is cleared
                    // right afterwards.
                    scheduleService.queryEvents(payload.startDate, payload.endDate) { hasPermission, events ->
                        ReportMobilePayload(utdId = WowApp.getUtdId(), remindList = events).apply {
                            sendToAGUI("MobileReport", JSON.toJSONString(this))
                        }

                        // 如果权限发生了更改, 则清除以前的所有数据
                        if (payload.permissionStatus != hasPermission) {
                            scheduleService.clearEvents()
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("Get mobile remind failed: ${e.message}")
                }

            }

            "GetMobileMtop" -> {
                // 使用MTop接口提交设备日程数据
                try {
                    LogUtils.d("cmdInfo: " + cmdInfo + ", data: " + cmdInfo.data)
                    val payload = cmdInfo.data.let {
                        JSON.parseObject(it, GetMobileMTopPayload::class.java)
                    }
                    // Only the first limit events are reported: with limit 20 and 35 events, 20
                    // are sent; a limit above the count sends all of them, and limit 0 sends an
                    // empty list.
                    scheduleService.queryEvents(payload.startDate, payload.endDate) { hasPermission, events ->
                        val remindList = events.take(payload.limit)
                        NetworkUtils.report(remindList)
                        // 如果权限发生了更改, 则清除以前的所有数据
                        if (payload.permissionStatus != hasPermission) {
                            scheduleService.clearEvents()
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("Get mobile MTop remind failed: ${e.message}")
                }
            }
            "SyncToMobile" -> {
                // 同步提醒事项到本地
                try {
                    val payload = cmdInfo.data.let {
                        JSON.parseObject(it, SyncToMobilePayload::class.java)
                    }

                    // The map from addEvents is passed unchanged as syncSuccessReminds, telling
                    // the cloud which synced reminds were stored.
                    scheduleService.addEvents(payload.remindList) { hasPermission, succeedDict ->
                        JSON.toJSONString(SyncReportResultPayload(utdId = WowApp.getUtdId(), syncSuccessReminds = succeedDict))
                            .apply {
                                sendToAGUI("SyncReportResult", this)
                            }


                        // 如果权限发生了更改, 则清除以前的所有数据
                        if (payload.permissionStatus != hasPermission) {
                            scheduleService.clearEvents()
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("Sync mobile remind failed: $e")
                }
            }
            "DeleteMobile" -> {
                // 删除本地提醒事项
                try {
                    val payload = cmdInfo.data.let {
                        JSON.parseObject(it, DeleteMobilePayload::class.java)
                    }

                    // Whatever queryEventsByIds returns for the requested ids is what gets
                    // reported as deleteSuccessReminds.
                    scheduleService.queryEventsByIds(payload.mobileRemindIds) { hasPermission, events ->
                        JSON.toJSONString(DeleteReportPayload(
                            utdId = WowApp.getUtdId(),
                            deleteSuccessReminds = events
                        )).apply {
                            sendToAGUI("DeleteReport", this)
                        }

                        // 如果权限发生了更改, 则清除以前的所有数据
                        if (payload.permissionStatus != hasPermission) {
                            scheduleService.clearEvents()
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e("Delete mobile remind failed: ${e.message}")
                }
            }
            else -> LogUtils.d("Can not handle ${cmdInfo.command}")
        }
    }


}
