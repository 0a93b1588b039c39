/*
 * Turns an incoming query payload into an agent query. It first applies the transport type, an
 * interrupt and a scene reset, then runs PreconditionJudge. When the judge is satisfied, the query
 * is sent at once unless the intent or the realtime flag calls for a fresh location. In that case
 * a location listener races a main-thread timeout, and isLocationTimeout makes sure only the first
 * of them sends the query. mCurrentQuery and isLocationTimeout are shared by run, the timeout
 * runnable and the listener, and the tunables come from OrangeConfig with constant fallbacks.
 */
package com.alibaba.wow.navigate.agent.voice.command

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.location.LatLng
import com.alibaba.wow.commonservice.location.OnLocationChangedListener
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.LocationCacheManager
import com.alibaba.wow.navigate.agent.state.NaviState
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.alibaba.wow.navigate.utils.SlsNaviReport
import com.amap.llm.agent.api.AMapAgentQueryParam
import com.taobao.orange.OrangeConfig

class InputQueryCommand(private val mPayload: JSONObject?) : AGUICommand(mPayload) {
    /**
     * Copy of the query last read by run, kept here because the timeout runnable is built before
     * any payload is read.
     */
    private var mCurrentQuery: String? = null
    /**
     * Set when the timeout fires; the location listener checks it so a late fix does not send the
     * query a second time, and each run clears it.
     */
    private var isLocationTimeout = false
    /**
     * Bound to the main looper, so the posted timeout runs on the main thread.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Fallback that sends the query without a location once the delay posted in
     * onPreconditionSatisfied expires.
     */
    private val mLocationTimeOutRunnable: Runnable =
        Runnable {
            isLocationTimeout = true
            AgentManager.Companion.instance.agentQuery(AMapAgentQueryParam().apply {
                queryText = mCurrentQuery
            })

            LogUtils.e(AgentManager.TAG,"InputQueryCommand >>> locationTimeout query: $mCurrentQuery")
        }

    override fun run() {
        data?.let { data ->
            isLocationTimeout = false
            val query = data["query"] as? String
            mCurrentQuery = query
            // Each as? cast yields null for a missing key or a value of another type, so every
            // field is optional.
            val transportType = data["transportType"] as? Int
            val control = data["control"] as? String
            val resetAgentScene = data["resetAgentScene"] as? String
            val intent = data["intent"] as? String
            val needRealtimeLocation = data["realtimeLocationBased"] as? Boolean
            // Delay in ms before the timeout fires; a configured value that toLong rejects, such
            // as "3s", throws, is caught, and leaves 3000.
            var timeout = DEFAULT_LOCATION_TIMEOUT
            try {
                val interval = OrangeConfig.getInstance().getConfig("wow_switch", "realtime_locationBased_interval", "3000")
                timeout = interval?.toLong() ?: timeout
            }catch (e: Exception) {
                e.printStackTrace()
            }
            val allowNavigateIntentToStartLocation = try {
                // toBoolean is true only for "true" in any letter case, so any other configured
                // text turns this switch off.
                OrangeConfig.getInstance().getConfig("wow_switch", "allow_navigate_intent_to_start_location", "true")?.toBoolean() ?: DEFAULT_ALLOW_NAVIGATE_INTENT_TO_START_LOCATION
            }catch (e: Exception) {
                e.printStackTrace()
                DEFAULT_ALLOW_NAVIGATE_INTENT_TO_START_LOCATION
            }
            LogUtils.d(AgentManager.TAG,"InputQueryCommand >>> query: $query intent: $intent allowNavigateIntentToStartLocation: $allowNavigateIntentToStartLocation needRealtimeLocation: $needRealtimeLocation timeout: $timeout NaviState: ${AgentManager.Companion.instance.naviState}")
            // An empty or missing query ends run without doing anything.
            if (!TextUtils.isEmpty(query)) {
                // The transport type is changed only when AGUICommand accepts the value and
                // navigation is not in progress.
                if (transportType != null && AGUICommand.isValidTransportType(transportType) && AgentManager.Companion.instance
                        .naviState != NaviState.NAVIGATING) {
                    AgentManager.Companion.instance.setCurrentTransportType(transportType)
                }

                // An interrupt resets the agent status before the new query is judged.
                if ("interrupt" == control) {
                    AgentManager.Companion.instance.resetAgentStatus()
                }

                if (!resetAgentScene.isNullOrEmpty()) {
                    AgentManager.Companion.instance.resetAgentScene(resetAgentScene)
                }

                // The outcome arrives through this callback: either the query is sent, or the
                // refusal is reported.
                PreconditionJudge.startJudge(object : PreconditionJudge.PreconditionCallback {
                    override fun onPreconditionSatisfied() {
                        // Any failure reading the cache timestamp counts as no cache; with no
                        // timestamp the difference below is the whole current time, so the cache
                        // misses.
                        val locationCacheTimeMs = try {
                            LocationCacheManager.get()?.timestamp?.toLong()
                        } catch (e: Throwable) {
                            null
                        }
                        // a cached location younger than CACHE_LOCATION_TIMEOUT spares navigation a fresh fix
                        val hitLocationCache = System.currentTimeMillis() - (locationCacheTimeMs ?: 0) <= CACHE_LOCATION_TIMEOUT
                        // For navigate, a fix is sought when realtime is requested, or when the
                        // switch is on and the cache missed, as with a cache 600000 ms old (over
                        // 300000). Other intents seek a fix on the realtime flag, or always for
                        // check_current_location and search_nearby.
                        val needStartLocation =
                            if (intent == NAVIGATE_INTENT) {
                                (needRealtimeLocation == true) ||
                                        (allowNavigateIntentToStartLocation && !hitLocationCache)
                            } else {
                                (needRealtimeLocation == true) || (intent == CHECK_LOCATION_INTENT) || (intent == SEARCH_NEARBY_INTENT)
                            }
                        LogUtils.d(AgentManager.TAG,"InputQueryCommand >>> onPreconditionSatisfied needStartLocation: $needStartLocation isLocationUpdate: ${AgentManager.Companion.instance.isLocationUpdate}")
                        if (needStartLocation) {
                            // Removing any pending timeout first keeps one timeout per command, so
                            // a repeated run restarts the delay.
                            mHandler.removeCallbacks(mLocationTimeOutRunnable)
                            mHandler.postDelayed(mLocationTimeOutRunnable, timeout)
                            NavigateGlobalInfo.registerLocationListener(false, object : OnLocationChangedListener {
                                override fun onLocationChanged(isGranted: Boolean, location: LatLng?) {
                                    // Once the timeout has fired this does nothing. Otherwise it
                                    // cancels the timeout and sends the query, passing as the
                                    // second argument whether the fix was null.
                                    if (!isLocationTimeout) {
                                        mHandler.removeCallbacks(mLocationTimeOutRunnable)
                                        AgentManager.instance.agentQuery(AMapAgentQueryParam().apply {
                                            queryText = query
                                        }, location == null)
                                    }

                                    LogUtils.d(AgentManager.TAG,"InputQueryCommand >>> onLocationChanged isLocationTimeout: $isLocationTimeout")
                                }
                                
                            })
                            // Returning skips the immediate query and its report below; the
                            // listener or the timeout sends the query instead.
                            return
                        }

                        AgentManager.instance.agentQuery(AMapAgentQueryParam().apply {
                            queryText = query
                        })
                        // Reported with permission true after the query is sent.
                        SlsNaviReport.send(
                            SlsNaviReport.event_agentInputQuery, mutableMapOf(
                                "query" to (query ?: ""),
                                "permission" to true
                            )
                        )
                    }

                    override fun onPreconditionNotSatisfied(message: String?) {
                        // The query is not sent here; only the refusal is reported, with
                        // permission false.
                        SlsNaviReport.send(
                            SlsNaviReport.event_agentInputQuery, mutableMapOf(
                                "query" to (query ?: ""),
                                "permission" to false
                            )
                        )
                        LogUtils.d(AgentManager.TAG,"InputQueryCommand >>> onPreconditionNotSatisfied message: $message")
                    }
                }, null, true, true)

                // This location report is sent after startJudge returns, whatever the judge
                // decides; a missing location is reported as 0.0.
                val location = NavigateGlobalInfo.location
                val location1 = NavigateGlobalInfo.location
                SlsNaviReport.send(
                    SlsNaviReport.event_myLocation, mutableMapOf(
                        "lon" to (location?.longitude ?: 0.0),
                        "lat" to (location1?.latitude ?: 0.0)
                    )
                )
            }
        }
    }

    companion object {
        const val CHECK_LOCATION_INTENT = "check_current_location"
        const val NAVIGATE_INTENT = "navigate"
        const val SEARCH_NEARBY_INTENT = "search_nearby"
        /**
         * Fallback wait for a location, 3000 ms.
         */
        const val DEFAULT_LOCATION_TIMEOUT = 3000L
        /**
         * 300000 ms, so a cached location up to five minutes old counts as a hit.
         */
        const val CACHE_LOCATION_TIMEOUT = 300000L
        const val DEFAULT_ALLOW_NAVIGATE_INTENT_TO_START_LOCATION = true
    }
}
