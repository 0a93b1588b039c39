/*
 * Forwards navigation info packets to a TFTP sender. The caller supplies the packet through
 * setData, because start reads mData rather than mResult, and then calls start. Start drops
 * everything while sender.enableTrivial is false, filters by packet type and sends a copy of the
 * bytes. checkSendRouteData and the save helpers are separate utilities, one for oversized route
 * data and the others for writing type 2 and 7 packets to the external cache directory.
 */
package com.alibaba.wow.navigate.agent.task

import android.content.Context

import com.alibaba.wow.agentRuntime.RuntimeContext
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.gma.GMARawData
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.gma.tftp.BaseTftpSender
import com.amap.llm.agent.api.NaviInfo

import java.io.DataOutputStream
import java.io.FileOutputStream

class NaviInfoTask(
    val sender: BaseTftpSender,
) : AgentTask<NaviInfo>() {
    val TAG = "NaviInfoTask"

    val filterTime1 = 200
    val type16FilterTime = 200 //200ms 过滤重复tpe 16

    var lastType4Time = 0L
    var lastType13Time = 0L
    var lastType16Time = 0L

    /**
     * Set through setTaskFlag and passed to getPartialRouteGroup when route data is too large.
     */
    var flag: Int = 0

    /**
     * 50 * 1024 = 51200 bytes. Route data above this size is replaced by a partial route group.
     */
    val upper_limit_route = 50 * 1024

    fun setTaskFlag(taskFlag: Int) {
        this.flag = taskFlag
    }

    override fun start() {
        mData?.let { naviInfo ->

            if (!sender.enableTrivial) {
                LogUtils.v(
                    TAG,
                    "it cant send data, enableTrivial false; naviInfo: ${naviInfo.data?.size} type: ${naviInfo.type}"
                )
                return
            }

            filter(naviInfo)?.let { info ->
                LogUtils.v(
                    TAG, "NaviInfoTask send onNaviInfo: ${info.data?.size} type: ${info.type}"
                )

                // Packets with null or empty data are dropped. The copy gives the sender its own
                // array, apart from the one held in mData.
                info.data?.let { src ->
                    if (src.size != 0) {
                        val naviInfoCopy = NaviInfo()
                        val data = ByteArray(src.size)
                        System.arraycopy(src, 0, data, 0, src.size)
                        naviInfoCopy.data = data
                        naviInfoCopy.type = info.type
                        sender.send(naviInfoCopy)
                    }
                }
            }
        }
    }

    /**
     * Type 16 passes at most once per 200 ms. With lastType16Time at 1000, a packet at 1150 is
     * dropped because 150 is not over 200, and one at 1201 passes and sets the time to 1201. Since
     * the time starts at 0, the first type 16 packet passes. Type 5 is always dropped and other
     * types pass unchanged.
     */
    fun filter(info: NaviInfo): NaviInfo? {
        return when (info.type) {
            16 -> {
                if (System.currentTimeMillis() - lastType16Time > type16FilterTime) {
                    lastType16Time = System.currentTimeMillis()
                    info
                } else {
                    null
                }
            }
            5 -> null

            else -> info
        }
    }

    /**
     * Take 60000 bytes, which is over the 51200 limit. The full data goes out on the NAV_NEW_TRANS
     * channel when enableTrivial is true, and the partial route group is returned in its place. A
     * missing group or any exception returns info as it is.
     */
    fun checkSendRouteData(info: NaviInfo): NaviInfo {
        LogUtils.d(TAG, "checkSendRouteData size: ${info.data?.size}")

        return if (info.data != null && info.data.size > upper_limit_route) {
            try {
                val result = AgentManager.instance.getPartialRouteGroup(flag)
                if (result?.data != null) {
                    LogUtils.d(TAG, "checkSendRouteData send type2 data: ${result?.data?.size} enableTrivial: ${sender.enableTrivial}")
                    if (sender.enableTrivial) {
                        RuntimeContext.getInstance().commandManager.gmaService.sendTrivialData(
                                GMARawData.GMAPDUChannelId.NAV_NEW_TRANS, info.data, ""
                        )
                    }
                    result
                } else {
                    info
                }
            } catch (e: Exception) {
                e.printStackTrace()
                info
            }

        } else {
            info
        }
    }

    fun saveByteArray(fileName: String, bytes: ByteArray?) {
        saveByteToBin(
            bytes, "${NavigateManager.instance.mContext?.externalCacheDir}/$fileName"
        )
    }

    /**
     * Overwrites the file at vPath. Failures are printed and swallowed, so callers get no signal.
     */
    fun saveByteToBin(bytes: ByteArray?, vPath: String?) {
        try {
            val vFile = FileOutputStream(vPath)
            val vDataOut = DataOutputStream(vFile)
            vDataOut.write(bytes)
            vDataOut.flush()
            vFile.flush()
            vDataOut.close()
            vFile.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A type 2 packet of 1024 bytes with enableTrivial true is saved as
     * "2_1024_true_<millis>.bin". The flag in the name comes from AgentManager's tftpSender, not
     * from this task's sender.
     */
    fun saveTypeData(copy: NaviInfo) {
        if (copy.type == 2 || copy.type == 7) {
            saveByteArray(
                "${copy.type}_${copy.data?.size}_${AgentManager.instance.tftpSender.enableTrivial}_${System.currentTimeMillis()}.bin",
                copy.data
            )
        }
    }
}
