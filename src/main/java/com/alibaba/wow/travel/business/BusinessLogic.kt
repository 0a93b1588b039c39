/*
 * Decides which incoming trip messages reach the glasses. onDataReceived first checks
 * isGlassWearing, which needs the "wear" device mirror to be a non-empty JSON string with status
 * true. Only then does filterByOrderState read data.state and return true to drop the message or
 * false to forward it. The license plate and three timestamps hold per-order state. They limit
 * repeated 103, 104 and 108 messages to one per minute, and resetCurOrder clears them on ending
 * states.
 */
package com.alibaba.wow.travel.business

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.travel.base.DataForwarder
import com.alibaba.wow.travel.base.OnDataReceivedListener

/**
 * 业务处理器类，实现了OnDataReceivedListener接口，负责处理接收到的数据并决定是否转发到智能眼镜
 */
class BusinessLogic(private val dataForwarder: DataForwarder) : OnDataReceivedListener {

    companion object {
        private const val TAG = "BusinessLogic"
    }

    /**
     * Time of the last forwarded 103 message, compared only when the plate matches
     * currentLicensePlate. Zero means none yet, so the next 103 passes.
     */
    private var lastSyncTimestamp: Long = 0

    /**
     * Same role as lastSyncTimestamp, but for 104 messages, checked against arrivedSyncIntervalMs.
     */
    private var lastArrivedSyncTimestamp: Long = 0

    /**
     * Time of the last forwarded 108 message; this check ignores the plate.
     */
    private var lastReorderSyncTimestamp: Long = 0


    /**
     * Minimum gap in milliseconds between forwarded 103 messages for one plate and between any two
     * 108 messages.
     */
    private val syncIntervalMs = 60 * 1000 // 1min

    private val arrivedSyncIntervalMs = 60 * 1000 // 1min

    private val deviceType = "wear"

    /**
     * Written by both the 103 and 104 branches, so each compares against the plate last seen in
     * either one. It is empty after resetCurOrder.
     */
    private var currentLicensePlate = ""


    // 当有行程数据进来后，可以根据需要处理数据并决策是否转发
    override fun onDataReceived(data: String?) {
        // 数据接收到时的业务逻辑，例如解析数据、判断是否需要转发等

        LogUtils.d(TAG, "Received data: $data")

        // Wear is checked before filtering, so while the glasses are off filterByOrderState never
        // runs. Nothing is forwarded then, and resetting states such as 200 or 110 do not clear
        // the order or its timestamps.
        if (!isGlassWearing()) {
            LogUtils.d(TAG, "onDataReceived: shouldForward = false")
        } else {
            // 如果数据未被过滤，则转发
            if (!filterByOrderState(data)) {
                dataForwarder.forward(data)
            } else {
                LogUtils.d(TAG, "onDataReceived: shouldForward = false")
            }
        }
    }

    /**
     * 重置当前订单信息
     *
     * 该方法的作用是在当前的订单信息发生变更或者需要重新初始化订单信息时，
     * 清除当前的订单信息，包括车牌号和最后同步时间戳，以便重新开始记录订单信息。
     */
    private fun resetCurOrder() {
        // Setting the timestamps to 0 lets the next 103, 104 or 108 pass its one-minute check at
        // once, because now minus 0 far exceeds 60,000 ms.
        LogUtils.d(TAG, "resetCurOrder")
        currentLicensePlate = ""
        lastSyncTimestamp = 0
        lastArrivedSyncTimestamp = 0
        lastReorderSyncTimestamp = 0
    }


    /**
     * 根据订单状态过滤数据
     *
     * @param data 包含订单信息的JSON字符串
     * @return Boolean 表示是否需要过滤掉该订单数据
     */
    fun filterByOrderState(data: String?): Boolean {
        // 解析JSON字符串为JSONObject
        val json = JSON.parseObject(data)
        // 检查JSONObject及其内嵌对象是否为空
        val state = json?.getJSONObject("data")?.getString("state")?.toIntOrNull()

        // state is null when data.state is missing or is not an integer string, for example "abc".
        // A null state takes the else branch and the message is dropped.
        LogUtils.i(TAG, "filterByOrderState: state: ${state}")

        // 根据state的值处理不同状态的订单
        when (state) {
            // 200 ends the current order and is not forwarded.
            200 -> {
                resetCurOrder()
                return true
            }

            103 -> {
                val json = JSON.parseObject(data)
                val licensePlateStr = json?.getJSONObject("data")?.getString("licensePlate")
                // A missing licensePlate makes let yield null, so control falls through to the
                // final return true and the message is dropped; 104 behaves the same way.
                licensePlateStr?.let {
                    // Example: plate "A" is forwarded at time T. Another 103 for "A" at T+30s
                    // gives 30,000 < 60,000 and is dropped. At T+61s, or for plate "B" at any
                    // time, it is forwarded and the timestamp moves to the current time.
                    if (it == currentLicensePlate &&
                        ((System.currentTimeMillis() - lastSyncTimestamp) < syncIntervalMs)
                    ) {
                        return true
                    }
                    currentLicensePlate = it
                    LogUtils.d(
                        TAG, "sync licensePlate: $currentLicensePlate, " +
                                "lastSyncTimestamp: $lastSyncTimestamp, " +
                                "sync interval:${(System.currentTimeMillis() - lastSyncTimestamp) / 1000} s"
                    )
                    lastSyncTimestamp = System.currentTimeMillis()
                    return false
                }
            }

            104 -> {
                val json = JSON.parseObject(data)
                val licensePlateStr = json?.getJSONObject("data")?.getString("licensePlate")
                licensePlateStr?.let {

                    // This uses its own timestamp, so a forwarded 103 does not hold back a
                    // following 104 for the same plate.
                    if (it == currentLicensePlate &&
                        ((System.currentTimeMillis() - lastArrivedSyncTimestamp) < arrivedSyncIntervalMs)
                    ) {
                        return true
                    }
                    currentLicensePlate = it
                    LogUtils.d(
                        TAG, "sync arrivaled, " +
                                "licensePlate: $currentLicensePlate, " +
                                "lastArrivaledSyncTimestamp: $lastArrivedSyncTimestamp," +
                                "arrivaled sync interval:${(System.currentTimeMillis() - lastArrivedSyncTimestamp) / 1000} s"
                    )
                    lastArrivedSyncTimestamp = System.currentTimeMillis()
                    return false
                }
            }

            // 106 and 107 clear the order but are still forwarded.
            106 -> {
                resetCurOrder()
                return false
            }

            107 -> {
                resetCurOrder()
                return false
            }

            // Limited by time alone: a 108 within 60 s of the last forwarded 108 is dropped
            // whatever its plate, since the plate is not read.
            108 -> {
                if (
                    ((System.currentTimeMillis() - lastReorderSyncTimestamp) < syncIntervalMs)
                ) {
                    return true
                }
                LogUtils.d(
                    TAG, "sync reorder,  " +
                            "lastReorderSyncTimestamp: $lastReorderSyncTimestamp," +
                            "arrivaled sync interval:${(System.currentTimeMillis() - lastReorderSyncTimestamp) / 1000} s"
                )
                lastReorderSyncTimestamp = System.currentTimeMillis()
                return false
            }

            // These states clear the order and are dropped, but for 110 (cancelled by the operator), which is forwarded.
            109 -> {
                resetCurOrder()
                return true
            }

            110 -> {
                resetCurOrder()
                return false
            }

            111 -> {
                resetCurOrder()
                return true
            }

            112 -> {
                resetCurOrder()
                return true
            }

            113 -> {
                resetCurOrder()
                return true
            }

            else -> {
                // 其他状态处理
                return true
            }
        }

        // 默认情况下过滤
        return true
    }


    /**
     * 检查眼镜设备的佩戴状态
     *
     * 该方法通过获取设备的镜像信息来判断眼镜是否被佩戴
     *
     * @return Boolean 表示眼镜是否被佩戴，true为已佩戴，false为未佩戴
     */
    fun isGlassWearing(): Boolean {
        // 获取指定设备类型的镜像信息
        val deviceMirror = RuntimeAPI.getDeviceMirror(deviceType)
        // 打印眼镜佩戴状态的日志信息
        LogUtils.d(TAG, "glassWeared ?  wear: $deviceMirror")
        // 检查设备镜像信息是否为空
        if (!TextUtils.isEmpty(deviceMirror)) {
            // 解析设备镜像信息，并获取戴设备状态
            return (JSON.parseObject(deviceMirror).getBoolean("status") ?: false)
        }
        // 如果设备镜像信息为空，则返回false，表示眼镜未被佩戴
        return false
    }
}
