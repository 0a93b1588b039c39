/*
 * Persists keep-alive bookkeeping in one MMKV store opened with ID "keep_alive", through static
 * getters and setters. It holds the heartbeat count, the beat start and end times, frozen,
 * unfrozen and latest-background times, a stage string, per-permission flags and a JSON traffic
 * snapshot. Numeric reads return 0 when a key is absent, and string reads return null.
 * saveHistoryAlivePeriod copies the current beat start and end into one "start,end" string, so it
 * has to run before setBeatStart or setBeatEnd overwrite them if the previous period is to
 * survive.
 */
package com.alibaba.wow.keepalive.component

import com.alibaba.fastjson.JSON
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.tencent.mmkv.MMKV

class KeepStorage {
    companion object {

        private const val TAG = "KeepStorage"

        // persistent storage
        private const val beatCountKey = "applicationBeatCount" // count/beat
        private const val beatStartKey = "applicationBeatStart" // epoch time: ms
        private const val beatEndKey = "applicationBeatEnd" // epoch time: ms
        private const val historyAlivePeriodKey = "applicationHistoryAlivePeriod" // start,end
        private const val frozenKey = "appFrozen" // epoch time: ms
        private const val unfrozenKey = "appUnfrozen" // epoch time: ms
        private const val stagesKey = "keepAliveStages"
        private const val trafficKey = "trafficConsume" // traffic counters in JSON format
        private const val latestBgTimeKey = "appLatestBgTime" // epoch time: ms
        /**
         * Public, so other code can read and write this same store directly; permission flags
         * share it, keyed by each permission's enum name.
         */
        val storage: MMKV = MMKV.mmkvWithID("keep_alive")

        fun getAppUnfrozen(): Long {
            return storage.decodeLong(unfrozenKey, 0L)
        }

        fun getBeatPeriod(): Pair<Long, Long> {
            return Pair(storage.decodeLong(beatStartKey, 0L), storage.decodeLong(beatEndKey, 0L))
        }

        fun getAppFrozen(): Long {
            return storage.decodeLong(frozenKey, 0L)
        }

        fun getPermission(permissionType: KeepAlivePermission): Boolean? {
            // A missing or empty stored string yields null; otherwise toBoolean gives true only
            // for "true" (case-insensitive) and false for any other text.
            val storedValue = storage.decodeString(permissionType.name) ?: return null
            return when (storedValue.isEmpty()) {
                true -> null
                else -> storedValue.toBoolean()
            }
        }

        fun getHistoryAlivePeriod(): Pair<Long, Long>? {
            // Expects the "start,end" form written by saveHistoryAlivePeriod, e.g. "1000,5000"
            // becomes (1000, 5000); a string without a comma or with non-numeric parts throws
            // instead of returning null.
            return storage.decodeString(historyAlivePeriodKey)?.let { storedPeriod ->
                with(storedPeriod.split(",")) {
                    Pair(get(0).toLong(), get(1).toLong())
                }
            }
        }


        fun getBeatCount(): Long {
            return storage.decodeLong(beatCountKey, 0L)
        }


        fun getKeepAliveStages(): String? {
            return storage.decodeString(stagesKey, null)
        }

        fun getLatestBgTime(): Long {
            return storage.decodeLong(latestBgTimeKey, 0L)
        }

        fun getTrafficConsume(): String? {
            return storage.decodeString(trafficKey, null)
        }

        fun setBeatCount(count: Long) {
            storage.encode(beatCountKey, count)
        }

        fun setBeatEnd(timestamp: Long) {
            storage.encode(beatEndKey, timestamp)
        }

        fun saveHistoryAlivePeriod() {
            val (beatStart, beatEnd) = getBeatPeriod()
            // Skipped unless both ends have been set, so an incomplete current period leaves the
            // earlier history untouched.
            if (beatStart != 0L && beatEnd != 0L) {
                storage.encode(historyAlivePeriodKey, beatStart.toString() + "," + beatEnd.toString())
            }
        }


        fun setKeepAliveStages(stages: String) {
            storage.encode(stagesKey, stages)
        }

        fun setLatestBgTime(timestamp: Long) {
            storage.encode(latestBgTimeKey, timestamp)
        }

        /**
         * save traffic to respective category
         *
         * @param detail resultArray[wifiRx,wifiTx,mobileRx,mobileTx]
         * @param interval (from,to)
         */
        fun saveTrafficConsume(detail: Array<Long>, interval: Pair<Long, Long>) {
            // Needs exactly the four counters in the order wifiRx, wifiTx, mobileRx, mobileTx; any
            // other size is dropped silently.
            if (detail.size != 4) {
                return
            } else {
                // Overwrites the previous snapshot, so only the latest one is kept, e.g.
                // {"wifiRx":10,"wifiTx":2,"mobileRx":0,"mobileTx":0,"from":100,"to":200}.
                storage.encode(
                    trafficKey, JSON.toJSONString(
                        mapOf<String, Long>(
                            "wifiRx" to detail[0],
                            "wifiTx" to detail[1],
                            "mobileRx" to detail[2],
                            "mobileTx" to detail[3],
                            "from" to interval.first,
                            "to" to interval.second
                        )
                    )
                )
            }
        }

        fun setBeatStart(timestamp: Long) {
            storage.encode(beatStartKey, timestamp)
        }

        fun setAppFrozen(timestamp: Long) {
            storage.encode(frozenKey, timestamp)
        }

        fun setAppUnfrozen(timestamp: Long) {
            storage.encode(unfrozenKey, timestamp)
        }

        fun setPermission(permissionType: KeepAlivePermission, isAllowed: Boolean?) {
            // Stores the Boolean as its string form, so null is written as "null".
            storage.encode(permissionType.name, isAllowed.toString())
        }
    }
}
