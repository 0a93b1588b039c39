/*
 * Caches the last valid location fix as JSON in MMKV and asks for a fresh fix when the cache is
 * missing or stale. getOrRefresh reads the cache. On a miss it either reports a permission failure
 * at once or queues the callback through refresh, which starts locating. Queued callbacks are
 * answered in onLocationChanged, which relies on the listener that init registers. put stores each
 * valid fix and also hands the same JSON to the runtime.
 */
package com.alibaba.wow.navigate.agent

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.location.DetailLatLng
import com.alibaba.wow.commonservice.location.LatLng
import com.alibaba.wow.commonservice.location.OnLocationChangedListener
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.model.LocationCacheModel
import com.alibaba.wow.navigate.model.LocationResultType
import com.alibaba.wow.navigate.utils.LocationUtils
import com.tencent.mmkv.MMKV

object LocationCacheManager : OnLocationChangedListener {

    const val LOCATION_CACHE_KEY = "location_cache_key"
    const val TAG = "LocationCacheManager"
    /**
     * Callbacks waiting for the next location update. All of them are invoked and then dropped on
     * that update, so each fires at most once.
     */
    private val mCacheCallbacks = mutableListOf<(LocationResultType, LocationCacheModel?) -> Unit>()

    fun init(){
        NavigateGlobalInfo.registerForeverLocationListener(this)
    }

    fun get(): LocationCacheModel? {
        return try {
            val json = MMKV.defaultMMKV().decodeString(LOCATION_CACHE_KEY, null)
            LogUtils.d(TAG, "get json: $json")
            // Any parse exception is caught and returned as null, the same as having no cache.
            JSON.parseObject(json, LocationCacheModel::class.java)
        } catch (e: Exception) {
            LogUtils.e(TAG, "get error: ${e.message}")
            null
        }
    }

    fun getOrRefresh(
        validTime: Long,
        cacheCallback: (LocationResultType, LocationCacheModel?) -> Unit
    ) {
        try {


            var result = get()
            val currentTime = System.currentTimeMillis()
            // A missing timestamp counts as 0, which makes the cache stale. Example: stored 1000,
            // now 61000, validTime 60000 gives an age of 60000, which is not greater, so the cache
            // is used.
            if (result == null || ((currentTime - (result.timestamp?.toLong()
                    ?: 0)) > validTime)
            ) {
                LogUtils.e(
                    TAG,
                    "getOrRefresh InvalidCache result: $result isValid: ${result != null && ((currentTime - (result.timestamp?.toLong()
                        ?: 0)) <= validTime)}  delay: ${currentTime - (result?.timestamp?.toLong() ?: 0)}"
                )
                result = null
            }

            LogUtils.d(TAG, "getOrRefresh result: $result")

            if (result == null) {
                val locationPermissions =
                    LocationUtils.hasCompleteLocationPermissions(WowApp.application)
                // A missing background permission still allows a refresh. Any other non-success
                // status goes straight to the callback with no location.
                if (locationPermissions != LocationResultType.Success
                    && locationPermissions != LocationResultType.NoBackgroundPermission
                ) {
                    LogUtils.d(
                        TAG,
                        "getOrRefresh locationPermission is unavailable,locationResultType: $locationPermissions"
                    )
                    cacheCallback.invoke(locationPermissions, null)
                } else {
                    refresh(cacheCallback)
                }
            } else {
                cacheCallback.invoke(LocationResultType.Success, result)
            }
        } catch (e: Exception) {
            // Exceptions are only logged, so in that case the callback is never called.
            LogUtils.e(TAG, "getOrRefresh error: ${e.message}")
        }

    }

    override fun onLocationChanged(
        isGranted: Boolean,
        latLng: LatLng?
    ) {
        LogUtils.d(
            TAG,
            "onLocationChanged isGranted: $isGranted location: $latLng mCacheCallbacks: ${mCacheCallbacks.joinToString { "$it///" }}"
        )
        // a DetailLatLng is judged by its error code only, a plain LatLng by its coordinates
        if ((latLng is DetailLatLng && latLng.errorCode != 0)
            ||
            (latLng !is DetailLatLng && (latLng == null || (latLng.latitude == 0.0 && latLng.longitude == 0.0)))
        ) {//error or Invalid LL
            if (mCacheCallbacks.isNotEmpty()) {
                var lastLocationResultType =
                    LocationUtils.hasCompleteLocationPermissions(WowApp.application)
                // A bad fix while permissions are fine is reported as Unknown, so callers never
                // see Success paired with a null model.
                if (LocationResultType.Success == lastLocationResultType) {
                    lastLocationResultType = LocationResultType.Unknown
                }
                mCacheCallbacks.forEach {
                    it.invoke(lastLocationResultType, null)
                }
            }
        } else {
            // The non-null assertion holds because a null latLng always takes the first branch.
            put(latLng!!)
            mCacheCallbacks.forEach {
                // Each callback re-reads the cache instead of using latLng, so it gets the model
                // with the stored timestamp.
                it.invoke(LocationResultType.Success, get())
            }
        }
        // The list is cleared after both outcomes, so a failed fix is not retried for the waiting
        // callers.
        mCacheCallbacks.clear()
    }

    fun put(latLng: LatLng): Boolean {
        return try {
            val json = JSON.toJSONString(
                LocationCacheModel(
                    System.currentTimeMillis().toString(),
                    latLng.latitude.toString(),
                    latLng.longitude.toString()
                )
            )
            LogUtils.d(TAG, "put json: $json")
            val success = MMKV.defaultMMKV().encode(LOCATION_CACHE_KEY, json)
            RuntimeAPI.setLocation(json)
            LogUtils.d(TAG, "put json: $json success: $success")
            true
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(TAG, "put error: ${e.message}")
            false
        }
    }

    fun refresh(cacheCallback: (LocationResultType, LocationCacheModel?) -> Unit) {
        LogUtils.d(TAG, "refresh")
        // The callback is queued before locating starts, so an update that arrives at once still
        // finds it.
        mCacheCallbacks.add(cacheCallback)
        AgentManager.instance.startLocation(true)
    }

}
