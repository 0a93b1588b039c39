/*
 * Listens to AMap navigation SDK callbacks and keeps the current trip's route points, timing, path
 * length and top speed in one shared singleton. It also publishes the navigation state as a
 * StateFlow. Callers set the start, via and end points before navigation begins, and callbacks
 * arrive only between registerManager and unregisterManager. onStartNavi publishes START, reads
 * the SDK path and sets every registered key flag to true. Arrival, emulator end and stop clear
 * those flags and publish the new state, and only arrival and emulator end also record an end
 * time, stop the SDK and send a tracking event.
 */
package com.alibaba.wow.navigate.data

import android.app.Application

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.model.NaviState
import com.alibaba.wow.navigate.model.NaviTravelModel
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.utils.DistanceUtils
import com.alibaba.wow.navigate.utils.TimeUtils
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo

import java.util.ArrayList
import java.util.Arrays

import kotlin.math.max

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object AMapNaviProcessManager : SimpleNaviListener() {
    const val TAG = "AMapNaviProcessManager"
    /**
     * Read once when the object is first used, so the application must already be available by
     * then.
     */
    private val sContext: Application = WowApp.getApplication()
    private var mPathId = 0L
    private var mStartPoiItemModel: PoiItemModel? = null
    private var mEndPoiItemModel: PoiItemModel? = null
    private var mViaPoiItemModels: List<PoiItemModel>? = null
    private var mRouteType = 0
    private var mAllLength = 0
    /**
     * Reset to 0 when navigation starts and raised by every location callback, whatever the
     * current state.
     */
    private var mMaxSpeed = 0f
    private var mStartTime = 0L
    private var mEndTime = 0L

    /**
     * Starts as STOP_NAVI. A StateFlow drops a value equal to the current one, so two stops in a
     * row notify collectors only once.
     */
    private val _naviStateFlow = MutableStateFlow(NaviState.STOP_NAVI)
    val naviStateFlow: Flow<NaviState> = _naviStateFlow

    /**
     * Builds a new snapshot on each read. mEndTime is set only on arrival or emulator end, so
     * after a plain stop it keeps its earlier value, or 0 if it was never set.
     */
    val naviTravelModel: NaviTravelModel
        get() {
            return NaviTravelModel(
                mRouteType, mPathId, mStartTime, mEndTime, mAllLength, mMaxSpeed, routePoiItemModels
            )
        }

    /**
     * Ordered start, vias, end, with any unset part skipped; for example, start A, vias [B] and no
     * end give [A, B].
     */
    val routePoiItemModels: ArrayList<PoiItemModel>
        get() {
            val poiItemModels = ArrayList<PoiItemModel>()
            val startPoiItemModel = mStartPoiItemModel
            if (startPoiItemModel != null) {
                poiItemModels.add(startPoiItemModel)
            }
            val viaPoiItemModels = mViaPoiItemModels
            if (viaPoiItemModels != null) {
                poiItemModels.addAll(viaPoiItemModels)
            }
            val endPoiItemModel = mEndPoiItemModel
            if (endPoiItemModel != null) {
                poiItemModels.add(endPoiItemModel)
            }
            return poiItemModels
        }

    val isNaviStart: Boolean get() = _naviStateFlow.value == NaviState.START

    /**
     * Adds this object to the SDK's listeners; pair each call with unregisterManager so callbacks
     * stop.
     */
    fun registerManager() {
        AMapNavi.getInstance(sContext).addAMapNaviListener(this)
    }

    fun unregisterManager() {
        AMapNavi.getInstance(sContext).removeAMapNaviListener(this)
    }

    fun updateStartPoiItemModel(poiItemModel: PoiItemModel) {
        mStartPoiItemModel = poiItemModel
    }

    fun updateEndPoiItemModel(poiItemModel: PoiItemModel) {
        mEndPoiItemModel = poiItemModel
    }

    fun updateViaPoiItemModels(poiItemModels: List<PoiItemModel>?) {
        mViaPoiItemModels = poiItemModels
    }

    /**
     * Splits an ordered list: [A, B, C, D] gives start A, vias [B, C] and end D, while [A, B]
     * gives an empty via list. Lists with fewer than two items are ignored. The via list is a
     * subList view, so later changes to the passed list show through.
     */
    fun updateRoutePoiItemModels(poiItemModels: List<PoiItemModel>) {
        if (poiItemModels.size < 2) return
        updateStartPoiItemModel(poiItemModels.first())
        updateViaPoiItemModels(poiItemModels.subList(1, poiItemModels.size - 1))
        updateEndPoiItemModel(poiItemModels.last())
    }

    /**
     * Called from onNaviStart after START is published, and reads the path the SDK holds at that
     * moment.
     */
    fun updateStartNaviInfo() {
        val aMapNavi = AMapNavi.getInstance(sContext)
        val aMapNaviPath = aMapNavi.naviPath
        mStartTime = System.currentTimeMillis()
        mMaxSpeed = 0.0f
        mPathId = aMapNaviPath.pathid
        mRouteType = aMapNaviPath.routeType
        mAllLength = aMapNaviPath.allLength
        // Sets every registered key back to true, so each key's once-per-trip check can succeed
        // again in the new trip.
        firstInTravel.keys.forEach { firstInTravel[it] = true }
        val start =
            mStartPoiItemModel?.poiId + "-" + mStartPoiItemModel?.name + "-" + mStartPoiItemModel?.latLng
        val end =
            mEndPoiItemModel?.poiId + "-" + mEndPoiItemModel?.name + "-" + mEndPoiItemModel?.latLng
        val viaPoiNames = mViaPoiItemModels?.joinToString { it.name + " " }
        val routeType = aMapNaviPath.routeType
        val et = aMapNaviPath.allTime
        LogUtils.d(
            TAG,
            "onStartNavi routeInfo >>> start = $start, end = $end, via = $viaPoiNames, routeType = $routeType, et = $et, allLength = $mAllLength"
        )
    }

    // Per-key flags, set to true when navigation starts and to false when it ends
    private val firstInTravel = hashMapOf<String, Boolean>()

    /**
     * A new key starts true if a trip is running and false otherwise. A key that is already
     * registered keeps its flag.
     */
    fun registerKey(key: String) {
        if (!firstInTravel.contains(key)) {
            firstInTravel[key] = isNaviStart
        }
    }


    fun updateEndNaviInfo() {
        firstInTravel.keys.forEach { firstInTravel[it] = false }
    }

    fun unregisterKey(key: String) {
        firstInTravel.remove(key)
    }

    /**
     * Swaps and returns true only when the stored flag equals expectFlag. An unregistered key
     * reads as null and never matches, so it returns false. For example, a key set true at start
     * passes (key, true, false) once, then fails until the next start.
     */
    fun compareAndSwapFirstFlag(key: String, expectFlag: Boolean, newFlag: Boolean): Boolean {
        return if (firstInTravel[key] == expectFlag) {
            firstInTravel[key] = newFlag
            true
        } else {
            false
        }
    }

    /**
     * Flags are cleared before the state is published. Only arrival and emulator end do the extra
     * work; STOP_NAVI and other states change just the state.
     */
    private fun onNaviEnd(state: NaviState) {
        updateEndNaviInfo()
        _naviStateFlow.value = state
        when (state) {
            NaviState.END_EMULATOR, NaviState.ARRIVE_DESTINATION -> {
                mEndTime = System.currentTimeMillis()
                AMapNavi.getInstance(sContext).stopNavi()
                UTrackEventTool.trackCustomEvent(
                    "page_wmap_nav", "custom_wmap_arrived_dst",
                    "a1z26sd3.page_wmap_nav",
                    mutableMapOf<String, String>(
                        "distance" to DistanceUtils.formatEnglishDistance(mAllLength),
                        "time" to TimeUtils.formatMediaDuration(mEndTime - mStartTime),
                        "spm-cnt" to "a1z26sd3.page_wmap_nav"
                    )
                )
                LogUtils.d(TAG, "onNaviEnd >>> $naviTravelModel")
            }

            else -> {
            }
        }
    }

    private fun onNaviStart() {
        // The state is published before the path data and key flags are refreshed by the next
        // call.
        _naviStateFlow.value = NaviState.START
        updateStartNaviInfo()
        // A missing end name becomes an empty string. wayPointNames stays null when no vias are
        // set, and a via without a name becomes an empty string.
        AgentManager.instance.mNaviInfoReport.endPoiName = mEndPoiItemModel?.name ?: ""
        AgentManager.instance.mNaviInfoReport.wayPointNames =
            mViaPoiItemModels?.map { it.name ?: "" }
    }

    override fun onArriveDestination() {
        super.onArriveDestination()
        onNaviEnd(NaviState.ARRIVE_DESTINATION)
        LogUtils.d(TAG, "onArriveDestination")
    }

    override fun onEndEmulatorNavi() {
        super.onEndEmulatorNavi()
        onNaviEnd(NaviState.END_EMULATOR)
        LogUtils.d(TAG, "onEndEmulatorNavi")
    }

    override fun onLocationChange(aMapNaviLocation: AMapNaviLocation?) {
        super.onLocationChange(aMapNaviLocation)
        aMapNaviLocation?.let {
            val currentSpeed = it.speed
            // Keeps the highest speed reported by the SDK since the last start.
            mMaxSpeed = max(mMaxSpeed, currentSpeed)
            LogUtils.d(
                TAG,
                "onLocationChange isNaviStart: $isNaviStart currentSpeed: $currentSpeed maxSpeed: $mMaxSpeed"
            )
        }
    }

    override fun onStartNavi(naviType: Int) {
        onNaviStart()
        LogUtils.d(TAG, "onStartNavi naviType = $naviType")
    }

    override fun onStopNavi() {
        onNaviEnd(NaviState.STOP_NAVI)
        LogUtils.d(TAG, "onStopNavi")
    }

    /**
     * Only logs the SDK's guidance fields; null info prints "null" for each field.
     */
    override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
        super.onNaviInfoUpdate(naviInfo)
        LogUtils.d(
            TAG,
            "onNaviInfoUpdate >>> NaviInfo{" +
                    ", mType=" + naviInfo?.naviType +
                    ", mCurRoadName='" + naviInfo?.currentRoadName + '\''.toString() +
                    ", mNextRoadName='" + naviInfo?.nextRoadName + '\''.toString() +
                    ", mRouteRemainDis=" + naviInfo?.pathRetainDistance +
                    ", mRouteRemainTime=" + naviInfo?.pathRetainTime +
                    ", mSegRemainDis=" + naviInfo?.curStepRetainDistance +
                    ", mSegRemainTime=" + naviInfo?.curStepRetainTime +
                    ", curStep=" + naviInfo?.curStep +
                    ", notAvoidInfo=" + naviInfo?.notAvoidInfo?.let {
                "valid: ${it.valid} type: ${it.type} forbidType: ${it.forbidType}"
            } +
                    ", iconBitmap=" + naviInfo?.iconBitmap +
                    ", iconType=" + naviInfo?.iconType +
                    ", mExitDirectionInfo=" + naviInfo?.exitDirectionInfo +
                    ", routeRemainLightCount=" + naviInfo?.routeRemainLightCount +
                    ", toViaInfos=" + naviInfo?.toViaInfo?.let { Arrays.toString(it) } +
                    '}'.toString()
        )
    }

    override fun onUpdateGpsSignalStrength(gpsSignalStrength: Int) {
        super.onUpdateGpsSignalStrength(gpsSignalStrength)
        LogUtils.d(TAG, "onUpdateGpsSignalStrength: $gpsSignalStrength")
    }

    override fun showLaneInfo(aMapLaneInfo: AMapLaneInfo?) {
        super.showLaneInfo(aMapLaneInfo)
        LogUtils.d(
            TAG, "showLaneInfo>>> laneCount: ${aMapLaneInfo?.laneCount} " +
                    "frontLane: ${aMapLaneInfo?.frontLane?.let { it -> Arrays.toString(it) }} " +
                    "backgroundLane:${aMapLaneInfo?.backgroundLane?.let { it -> Arrays.toString(it) }}"
        )
    }

    override fun hideLaneInfo() {
        super.hideLaneInfo()
        LogUtils.d(TAG, "hideLaneInfo")
    }
}
