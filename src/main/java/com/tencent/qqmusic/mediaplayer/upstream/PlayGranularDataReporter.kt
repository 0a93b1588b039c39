/*
 * Collects timing for one APlayer's playback: the millisecond offset of each first-buffer stage
 * from the first prepare, and each later stall with its play position and duration. Both are then
 * serialised as JSON. Every recording method checks the process-wide isNeedReport flag first and
 * records nothing when it is false. ACTION_ON_PREPARE should be pushed before the other stages so
 * their offsets have a base, and each onBufferStarted should be paired with onBufferEnded.
 */
package com.tencent.qqmusic.mediaplayer.upstream

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicsdk.player.playermanager.APlayer

class PlayGranularDataReporter(private val mPlayer: APlayer) {
    companion object {
        const val TAG = "PlayGranularDataReporter"

        private var needReport: Boolean? = null

        fun initNeedReport() {
            isNeedReport()
        }

        /**
         * The first call sets the flag to false and logs it; later calls return the cached value.
         */
        fun isNeedReport(): Boolean {
            if (needReport == null) {
                needReport = false
                MLog.info(TAG, "needReport mIsNeedReport = " + needReport)
            }
            return needReport ?: false
        }
    }

    private var prepareTime: Long = 0L
    private var bufferStartTime: Long = 0L
    /**
     * Each action keeps a list because the same action can be pushed more than once.
     */
    private val firstBufferTimes = hashMapOf<FirstBufferAction, ArrayList<Long>>()
    /**
     * Keyed by the wall-clock start of each stall. curTime is the play position at that moment,
     * and bufferTime is the stall length in ms, or -1 while the stall is still open.
     */
    private val secondBufferInfos = hashMapOf<Long, SecondBufferInfo>()

    class SecondBufferInfo internal constructor(
            private var curTime: Long,
            private var bufferTime: Long
    ) {

        fun getBufferTime(): Long {
            return bufferTime
        }

        fun getCurTime(): Long {
            return curTime
        }

        fun setBufferTime(bufferTime: Long) {
            this.bufferTime = bufferTime
        }

        fun setCurTime(curTime: Long) {
            this.curTime = curTime
        }

        override fun toString(): String {
            return "curTime = $curTime bufferTime = $bufferTime"
        }
    }

    fun getReportString(): String {
        val firstBufferActionsJson = JsonObject()
        // Iterates a shallow copy of the map. Keys are written as ordinals, for example
        // ACTION_START_QUERY_VKEY becomes "1", so reordering the enum changes the report.
        val tmpFirstBufferInfos = firstBufferTimes.clone() as HashMap<FirstBufferAction, ArrayList<Long>>
        tmpFirstBufferInfos.forEach {
            val times = JsonArray()
            it.value.forEach { time ->
                times.add(time)
            }
            val actionIndex: String = it.key.ordinal.toString()
            firstBufferActionsJson.add(actionIndex, times)
        }
        val secondBufferTimesJson = JsonArray()
        val tmpSecondBufferInfos = secondBufferInfos.clone() as HashMap<Long, SecondBufferInfo>
        tmpSecondBufferInfos.values.forEach {
            // Each stall becomes "position,duration", for example "30000,1200". HashMap order
            // means the entries are not sorted by time.
            secondBufferTimesJson.add("${it.getCurTime()},${it.getBufferTime()}")
        }

        val json = JsonObject()
        json.add("firstBufferActions", firstBufferActionsJson)
        json.add("secondBufferTimes", secondBufferTimesJson)
        MLog.debug(TAG, "getReportString = $json")
        return json.toString()
    }

    fun pushFirstBufferAction(action: FirstBufferAction) {
        if (!isNeedReport()) return
        MLog.info(TAG, "pushFirstBufferAction action = $action")
        val now = System.currentTimeMillis()
        // Until ACTION_ON_PREPARE arrives, prepareTime is 0 and offsets are raw epoch ms. With
        // prepare at 1000 and the vkey query starting at 1250, the prepare entry is 0 and the vkey
        // entry is 250.
        if (action == FirstBufferAction.ACTION_ON_PREPARE && prepareTime == 0L) {
            //以第一次为准
            prepareTime = now
        }
        if (!firstBufferTimes.containsKey(action)) {
            firstBufferTimes[action] = ArrayList()
        }
        firstBufferTimes[action]?.add(now - prepareTime)
    }

    fun onBufferStarted() {
        if (isNeedReport()) {
            MLog.info(TAG, "pushFirstBufferAction onBufferStarted")
            bufferStartTime = System.currentTimeMillis()
            secondBufferInfos[bufferStartTime] = SecondBufferInfo(mPlayer.getCurPlayTime(), -1)
        }
    }

    fun onBufferEnded() {
        if (isNeedReport()) {
            MLog.info(TAG, "pushFirstBufferAction onBufferEnded")
            if (bufferStartTime != 0L) {
                val now = System.currentTimeMillis()
                val bufferTime = now - bufferStartTime
                // Uses only the latest start. For example, a stall that starts at 5000 ms at play
                // position 30000 and ends at 6200 ms stores (30000, 1200) under key 5000.
                var secondBufferInfo = secondBufferInfos[bufferStartTime]
                if (secondBufferInfo == null) {
                    secondBufferInfo = SecondBufferInfo(mPlayer.getCurPlayTime(), bufferTime)
                } else {
                    secondBufferInfo.setBufferTime(bufferTime)
                }
                secondBufferInfos[bufferStartTime] = secondBufferInfo
            }
        }
    }

    interface FirstBufferListener {
        fun onFirstBufferAction(action: FirstBufferAction)
    }
}
