/*
 * Answers sport commands from the device with location data. execute stores the command, starts
 * continuous location for business id 1 unless GlobalLocationClient already holds it, and arms a
 * 15-second stop timer. Each location result arrives through invoke, which replies to the stored
 * command and then clears it. Every execute call restarts the timer, so location keeps running
 * while requests keep coming and stops 15 s after the last one. The handler uses the main looper,
 * so the stop runs on the main thread.
 */
package com.alibaba.wow.navigate.business.sport

import android.os.Handler
import android.os.Looper
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.business.BaseBusinessLogic
import com.alibaba.wow.navigate.business.BusinessManager
import com.alibaba.wow.navigate.business.location.GlobalLocationClient
import com.alibaba.wow.navigate.model.LocationResultType
import com.amap.api.location.AMapLocation
import org.json.JSONObject

object SportLocationBusinessLogic : BaseBusinessLogic(), (LocationResultType, AMapLocation?) -> Unit {
    /**
     * Command waiting for a reply; invoke sets it to null, so only the first result after each
     * execute is sent back.
     */
    private var mInfo: CommandInfo<Byte>? = null
    private var handler = Handler(Looper.getMainLooper())
    var mStopContinuousLocationRunnable = StopContinuousLocationRunnable()

    override fun invoke(locationResultType: LocationResultType, aMapLocation: AMapLocation?) {
        try {
            val result = JSONObject().apply {
                put("timestamp", System.currentTimeMillis().toString())
                put("code", locationResultType.code.toString())
                // Coordinates are added only on Success; other results carry just timestamp and
                // code. A null location turns longitude and latitude into the string "null".
                if (locationResultType == LocationResultType.Success) {
                    put("longitude", aMapLocation?.longitude.toString())
                    put("latitude", aMapLocation?.latitude.toString())
                    put("horizontalAccuracy", aMapLocation?.accuracy)
                }
            }

            mInfo?.let {
                RuntimeAPI.replayCommandToDevice(it, result.toString())
            }
            LogUtils.d(
                TAG,
                "replayCommandToDevice: ${result}" + " info == null ${mInfo == null}"
            )
            // Cleared so that later continuous fixes get no reply until the next execute stores a
            // new command.
            mInfo = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // 15 秒内没有新的请求则停止连续定位
    fun delayStopContinuousLocation() {
        handler.removeCallbacks(mStopContinuousLocationRunnable)
        // Removing first makes each call restart the countdown instead of queuing a second stop;
        // calls at 0 s and 10 s stop location at 25 s.
        handler.postDelayed(mStopContinuousLocationRunnable, 1000 * 15)
    }

    class StopContinuousLocationRunnable : Runnable {
        override fun run() {
            BusinessManager.stopContinuousLocation(1)
        }
    }


    override fun execute(info: CommandInfo<Byte>?) {
        LogUtils.d(
            TAG,
            "execute commandId: ${info?.command} data: ${info?.data}"
        )
        info?.let {
            mInfo = it
            // Checking business id 1 keeps repeated commands from starting a second session, while
            // the timer below is still reset.
            if (!GlobalLocationClient.instance
                    .containBusiness(1)
            ) {
                BusinessManager.startContinuousLocation(
                    1,
                    this
                )
            }
            delayStopContinuousLocation()
        }
    }

    fun stopContinuousLocation() {
        handler.removeCallbacks(mStopContinuousLocationRunnable)
        BusinessManager.stopContinuousLocation(1)
    }
}
