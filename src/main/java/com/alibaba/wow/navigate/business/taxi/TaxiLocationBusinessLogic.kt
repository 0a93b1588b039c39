/*
 * Answers taxi commands from the device with a single location fix. execute stores the command and
 * asks BusinessManager for a one-shot location with this object as callback. invoke then builds
 * JSON from the result, replies to the stored command and clears it. Unlike the sport logic, code
 * is put as a number, and the coordinates are joined into one "loc" string with longitude first.
 */
package com.alibaba.wow.navigate.business.taxi

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.business.BaseBusinessLogic
import com.alibaba.wow.navigate.business.BusinessManager
import com.alibaba.wow.navigate.model.LocationResultType
import com.amap.api.location.AMapLocation
import org.json.JSONObject

object TaxiLocationBusinessLogic : BaseBusinessLogic(), (LocationResultType, AMapLocation?) -> Unit {
    private var mInfo: CommandInfo<Byte>? = null

    override fun invoke(locationResultType: LocationResultType, aMapLocation: AMapLocation?) {
        try {
            val result = JSONObject().apply {
                put("code", locationResultType.code)
                if (locationResultType == LocationResultType.Success) {
                    // Longitude 120.1 and latitude 30.2 give "120.1,30.2"; a null location gives
                    // "null,null".
                    put("loc", "${aMapLocation?.longitude},${aMapLocation?.latitude}")
                }
            }

            mInfo?.let {
                RuntimeAPI.replayCommandToDevice(it, result.toString())
            }
            LogUtils.d(
                TAG,
                "replayCommandToDevice: ${result}" + " info == null ${mInfo == null}"
            )
            mInfo = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun execute(info: CommandInfo<Byte>?) {
        LogUtils.d(
            TAG,
            "execute commandId: ${info?.command} data: ${info?.data}"
        )
        info?.let {
            mInfo = it
            BusinessManager.startOnceLocation(this)
        }
    }
}
