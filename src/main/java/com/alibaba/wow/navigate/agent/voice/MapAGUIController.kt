/*
 * Turns incoming AGUI command strings into command objects and runs them on the main thread, and
 * builds the outgoing navigation, location, screen-cast and error events sent back through
 * RuntimeAPI. Incoming data is parsed as JSON, and its "actionType" field picks the command class.
 * Outgoing events pair an event name and a namespace string with a JSON payload, built by
 * AGUIDataCreator. Most senders use the direct, callback-free send, while sendAGUICommand and
 * stopNaviEventCallback pass a response callback. Session id, screen-cast channel and last stop
 * type live in AgentManager.instance and are read or written here, and several senders also log to
 * SlsNaviReport and UTrackEventTool after sending.
 */
package com.alibaba.wow.navigate.agent.voice

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.commonservice.location.LatLng
import com.alibaba.wow.navigate.MapAppModule
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.BaseMapController
import com.alibaba.wow.navigate.agent.voice.command.AGUICommand
import com.alibaba.wow.navigate.agent.voice.command.CheckPermissionCommand
import com.alibaba.wow.navigate.agent.voice.command.FavoriteAddressCommand
import com.alibaba.wow.navigate.agent.voice.command.GetGPSForDomainCommand
import com.alibaba.wow.navigate.agent.voice.command.GlobalCommand
import com.alibaba.wow.navigate.agent.voice.command.InputQueryCommand
import com.alibaba.wow.navigate.agent.voice.command.NotifyAddressCommand
import com.alibaba.wow.navigate.agent.voice.command.QueryLocationCommand
import com.alibaba.wow.navigate.agent.voice.command.RequestPermissionCommand
import com.alibaba.wow.navigate.agent.voice.command.RouteSelectCommand
import com.alibaba.wow.navigate.agent.voice.command.SendRouteDataCommand
import com.alibaba.wow.navigate.agent.voice.command.StartRealTimeNaviCommand
import com.alibaba.wow.navigate.utils.SlsNaviReport

/**
 * Specialises BaseMapController for String command data, so every CommandInfo payload handled or
 * built here is a JSON text.
 */
class MapAGUIController : BaseMapController<String>() {

    companion object {
        //Event Block
        const val EVENT_PRECISE_ACTION = "PreciseAction"
        /**
         * Event names, passed as the first argument to AGUIDataCreator.buildEvent by the senders
         * below.
         */
        const val EVENT_SCREEN_CAST = "ScreenCast"
        const val EVENT_END_NAVI_AGENT = "EndNaviAgent"
        const val EVENT_HEART_BEAT = "Heartbeat"
        const val EVENT_REPORT_LOCATION = "ReportLocation"
        const val EVENT_REPORT_LOCATION_STATUS = "StatusReport"

        const val DOMAIN_GPS = "GPS-Service"
        const val DOMAIN_NAVIGATION = "Amap-Navigation"

        const val NAMESPACE_ALIGENIE_APP = "AliGenie.APP"

        /**
         * Values matched against the incoming "actionType" field in onCommand; note that
         * TYPE_GET_POI maps to FavoriteAddressCommand.
         */
        const val TYPE_CHECK_PERMISSION = "permission"
        const val TYPE_GET_GPS_FOR_DOMAIN = "getGPSForDomain"
        const val TYPE_GET_POI = "getPoi"
        const val TYPE_INPUT_QUERY = "inputQuery"
        const val TYPE_NOTIFY_ADDRESS = "notifyAddress"
        const val TYPE_PERMISSION_DIALOG = "PermissionDialog"
        const val TYPE_QUERY_LOCATION = "queryLocation"
        const val TYPE_ROUTE_SELECT = "routeSelect"
        const val TYPE_SEND_ROUTE_DATA = "sendRouteData"
        const val TYPE_START_REALTIME_NAVI = "startRealTimeNavi"

        const val TYPE_STOP_EVENT_USER_CRASH = "crash" // 崩溃
        const val TYPE_STOP_EVENT_USER_EXIT = "UserExit"
        const val TYPE_STOP_EVENT_FORCE = "Force" // 予以接管
        const val TYPE_STOP_EVENT_SILENT_EXIT = "SilentExit" // 无响应退出
        const val TYPE_STOP_EVENT_ARRIVAL = "Arrival" // 到达终点
    }

    private val TAG = "MapAGUIController"


    /**
     * Bound to the main looper, so queued commands run on the UI thread whichever thread onCommand
     * is called from.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private fun startCommand(command: AGUICommand?) {
        // Posting defers run, so onCommand returns before the command executes, and an exception
        // thrown by run is not caught by onCommand's try block; a null command is skipped.
        handler.post { command?.run() }
    }

    /**
     * Returns true once a command is queued and the receipt is reported; any exception during
     * parsing, command construction or reporting is printed and yields false.
     */
    override fun onCommand(info: CommandInfo<String>): Boolean {
        try {
            val jsonObject = JSON.parseObject(info.data)
            // The safe cast turns a missing or non-string actionType into null, which then falls
            // through to the GlobalCommand branch.
            val actionType = jsonObject.get("actionType") as? String
            // Unknown or null action types do not fail: they go to GlobalCommand together with the
            // raw actionType so it can handle them itself.
            val command: AGUICommand = when (actionType) {
                TYPE_PERMISSION_DIALOG -> RequestPermissionCommand(jsonObject)
                TYPE_CHECK_PERMISSION -> CheckPermissionCommand(jsonObject)
                TYPE_INPUT_QUERY -> InputQueryCommand(jsonObject)
                TYPE_ROUTE_SELECT -> RouteSelectCommand(jsonObject)
                TYPE_NOTIFY_ADDRESS -> NotifyAddressCommand(jsonObject)
                TYPE_START_REALTIME_NAVI -> StartRealTimeNaviCommand(jsonObject)
                TYPE_GET_POI -> FavoriteAddressCommand(jsonObject)
                TYPE_SEND_ROUTE_DATA -> SendRouteDataCommand(jsonObject)
                TYPE_QUERY_LOCATION -> QueryLocationCommand(jsonObject)
                TYPE_GET_GPS_FOR_DOMAIN -> GetGPSForDomainCommand(jsonObject)
                else -> GlobalCommand(jsonObject, actionType)
            }
            startCommand(command)

            // Reported only after the command is queued; a null actionType is logged as an empty
            // string.
            SlsNaviReport.send(
                SlsNaviReport.event_acceptFromGateway,
                mutableMapOf("actionType" to (actionType ?: ""))
            )

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun heartBeatEvent() {
        // The heartbeat is sent only while a navigation session id is set; with a null or empty id
        // this method does nothing.
        if (!TextUtils.isEmpty(AgentManager.instance.mStartNaviSession)) {
            val jsonObject = JSONObject()
            jsonObject["sessionId"] = AgentManager.instance.mStartNaviSession
            val payload: String = jsonObject.toJSONString()
            val command: CommandInfo<String> =
                AGUIDataCreator.buildEvent(
                    EVENT_HEART_BEAT,
                    "AliGenie.Navigation",
                    payload
                )
            RuntimeAPI.sendAGUICommandDirect(command)
        }
    }


    fun screenCastConfirm() {
        // The channel is recorded in AgentManager first, so shared state already says Amap when
        // the event goes out.
        AgentManager.instance.updateScreenCastChannel(AgentManager.instance.TYPE_CHANNEL_AMAP)

        val data = JSONObject()
        // A fixed payload, sent as a PreciseAction event under the AliGenie.Routine namespace
        // rather than AliGenie.Navigation.
        data.put("cmdCode", "naviAgent_screenCast_request")
        data.put("cmdType", "operation_defined")

        val payload: String = data.toJSONString()
        val command: CommandInfo<String> =
            AGUIDataCreator.buildEvent(
                EVENT_PRECISE_ACTION,
                "AliGenie.Routine",
                payload
            )
        RuntimeAPI.sendAGUICommandDirect(command)

        SlsNaviReport.send(
            SlsNaviReport.event_sendToGateway,
            mutableMapOf(
                "eventName" to EVENT_PRECISE_ACTION,
                "payload" to data.toJSONString(),
                "sessionId" to AgentManager.instance.mStartNaviSession
            )
        )

        // Always tags source_type "02" here, the same value startScreenCast uses for any channel
        // other than WOW.
        UTrackEventTool.sendControlEventWithParams(
            "/", "custom_nav_disp", "",
            mutableMapOf(
                "spm-cnt" to "",
                "source_type" to "02"
            )
        )
    }

    fun sendAGUICommand(info: CommandInfo<String>?, callback: IResponseCallback<String>?) {
        // Routes through the module proxy when the base class holds a MapAppModule, otherwise
        // straight to RuntimeAPI; the callback is passed on unchanged either way.
        if (mMapAppModule != null) {
            mMapAppModule?.sendAGUICommandProxy(info, callback)
        } else {
            RuntimeAPI.sendAGUICommand(info, callback)
        }
    }


    /**
     * Sends {"data":{errorCode,message,originalError,originalMessage},"dataType":"AGENT_ERROR"} as
     * a "Stream" command; originalError is sent as text, so 404 becomes "404" and null stays null.
     */
    fun sendAgentErrorCode(
        code: String?,
        msg: String?,
        originalError: Int? = null,
        originalMessage: String? = null
    ) {
        val jsonObject = JSONObject()
        // Built as a JSONObject although typed as a map, so it serializes as a nested object
        // inside the payload.
        val data: MutableMap<String, Any?> = JSONObject()
        data["errorCode"] = code
        data["message"] = msg
        data["originalError"] = originalError?.toString()
        data["originalMessage"] = originalMessage
        jsonObject["data"] = data
        jsonObject["dataType"] = "AGENT_ERROR"
        val payload: String = jsonObject.toJSONString()
        val command: CommandInfo<String> =
            AGUIDataCreator.buildSendCommand("Stream", payload)
        RuntimeAPI.sendAGUICommandDirect(command)
    }


    /**
     * Same payload shape as sendAgentErrorCode, but tagged "API_ERROR" and sent as a "Toast"
     * command.
     */
    fun sendApiErrorCode(
        code: String?,
        msg: String?,
        originalError: Int? = null,
        originalMessage: String? = null
    ) {
        val jsonObject = JSONObject()
        val data: MutableMap<String, Any?> = JSONObject()
        data["errorCode"] = code
        data["message"] = msg
        data["originalError"] = originalError?.toString()
        data["originalMessage"] = originalMessage
        jsonObject["data"] = data
        jsonObject["dataType"] = "API_ERROR"
        val payload: String = jsonObject.toJSONString()
        val command: CommandInfo<String> =
            AGUIDataCreator.buildSendCommand("Toast", payload)
        RuntimeAPI.sendAGUICommandDirect(command)
    }

    /**
     * Answers a location query: the given taskIds are echoed back with a status code, the
     * coordinates and the timestamp in a StatusReport event.
     */
    fun sendForQueryLocation(
        taskIds: Array<String>,
        code: Int,
        timestamp: String?,
        latitude: String?,
        longitude: String?
    ) {
        val data = JSONObject()
        data["taskIds"] = taskIds
        data["code"] = code
        data["latitude"] = latitude
        data["longitude"] = longitude
        data["timestamp"] = timestamp
        val payload: String = data.toJSONString()
        val command: CommandInfo<String> = AGUIDataCreator.buildEvent(
            EVENT_REPORT_LOCATION_STATUS,
            "AliGenie.Location",
            payload
        )
        RuntimeAPI.sendAGUICommandDirect(command)
    }

    /**
     * When permission is denied the location argument is ignored and only action, success "false"
     * and "no permission" are sent; success is always a string, not a boolean.
     */
    fun sendGPSForDomain(isGranted: Boolean, action: String, location: LatLng) {
        val data = JSONObject()
        if (isGranted) {
            // Coordinates go as numbers under the keys lng and lat, unlike sendForQueryLocation,
            // which takes them as strings.
            data["lng"] = location.longitude
            data["lat"] = location.latitude
            data["action"] = action
            data["success"] = "true"
            data["errorMsg"] = ""
        } else {
            data["action"] = action
            data["success"] = "false"
            data["errorMsg"] = "no permission"
        }
        val payload: String = data.toJSONString()
        val command: CommandInfo<String> = AGUIDataCreator.buildEvent(
            EVENT_REPORT_LOCATION,
            "AliGenie.Location",
            payload
        )
        RuntimeAPI.sendAGUICommandDirect(command)

    }


    fun startScreenCast(channel: String) {
        // The chosen channel is stored before the ScreenCast start event is sent, mirroring
        // screenCastConfirm.
        AgentManager.instance.updateScreenCastChannel(channel)

        //开始投屏事件
        val data = JSONObject()
        data["screenCast"] = "start"
        data["channel"] = channel
        val payload: String = data.toJSONString()
        val command: CommandInfo<String> = AGUIDataCreator.buildEvent(
            EVENT_SCREEN_CAST,
            "AliGenie.Navigation",
            payload
        )
        RuntimeAPI.sendAGUICommandDirect(command)


        SlsNaviReport.send(
            SlsNaviReport.event_sendToGateway,
            mutableMapOf(
                "eventName" to EVENT_SCREEN_CAST,
                "payload" to data.toJSONString(),
                "sessionId" to AgentManager.instance.mStartNaviSession
            )
        )

        // source_type is "01" only when the channel equals TYPE_CHANNEL_WOW; any other channel
        // gets "02".
        UTrackEventTool.sendControlEventWithParams(
            "/", "custom_nav_disp", "",
            mutableMapOf(
                "spm-cnt" to "",
                "source_type" to if (channel == AgentManager.instance.TYPE_CHANNEL_WOW) "01" else "02"
            )
        )

    }


    /**
     * 上报停止导航事件及原因
     */
    fun stopNaviEvent(type: String) {
        // The stop reason is kept in AgentManager before sending, so it is recorded even if the
        // send fails.
        AgentManager.instance.mLastStopNaviType = type

        val data = JSONObject()
        data["type"] = type
        // Channel is fixed to "Amap" here, and sessionId is written even when it is null or empty,
        // unlike stopNaviEventCallback.
        data["channel"] = "Amap"
        data["sessionId"] = AgentManager.instance.mStartNaviSession
        val payload: String = data.toJSONString()
        val command: CommandInfo<String> = AGUIDataCreator.buildEvent(
            EVENT_END_NAVI_AGENT,
            "AliGenie.Navigation",
            payload
        )
        RuntimeAPI.sendAGUICommandDirect(command)

        SlsNaviReport.send(
            SlsNaviReport.event_sendToGateway,
            mutableMapOf(
                "eventName" to EVENT_END_NAVI_AGENT,
                "payload" to data.toJSONString(),
                "sessionId" to AgentManager.instance.mStartNaviSession
            )
        )
    }


    /**
     * Callback variant of stopNaviEvent: the caller supplies the channel, and the result comes
     * back through the callback instead of the direct send.
     */
    fun stopNaviEventCallback(type: String, channel: String, callback: IResponseCallback<String?>) {
        AgentManager.instance.mLastStopNaviType = type

        val data = JSONObject()
        data["type"] = type
        data["channel"] = channel
        // sessionId is added only when a non-empty session exists, so the payload may carry just
        // type and channel.
        if (!AgentManager.instance.mStartNaviSession.isNullOrEmpty()) {
            data["sessionId"] = AgentManager.instance.mStartNaviSession
        }
        val payload: String = data.toJSONString()
        val command: CommandInfo<String> = AGUIDataCreator.buildEvent(
            EVENT_END_NAVI_AGENT,
            "AliGenie.Navigation",
            payload
        )
        RuntimeAPI.sendAGUICommand(command, callback)
        // The retry check runs right after the send call rather than inside the callback.
        AgentManager.instance.checkStopNaviNeedRetry()
        SlsNaviReport.send(
            SlsNaviReport.event_sendToGateway,
            mutableMapOf(
                "eventName" to EVENT_END_NAVI_AGENT,
                "payload" to data.toJSONString(),
                "sessionId" to AgentManager.instance.mStartNaviSession
            )
        )
    }

}
