/*
 * Channel-based sender in which each produce and consume launches a GlobalScope coroutine. Sends
 * suspend while the channel holds 10 items, and consume suspends until an item arrives, then calls
 * sendTrivialData from that coroutine rather than from the handler thread.
 */
package com.alibaba.wow.navigate.agent.gma.tftp

import com.alibaba.wow.baseutil.utils.LogUtils
import com.amap.llm.agent.api.NaviInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class ChannelSender : BaseTftpSender() {

    /**
     * Buffer of 10; further send coroutines suspend until receive frees space.
     */
    private val channel = Channel<NaviInfo>(10)

    override fun produce(data: NaviInfo) {

        data.let {
            GlobalScope.launch { // 在后台启动一个新的协程并继续
                channel.send(it)
            }
        }
    }

    override fun consume() {
        GlobalScope.launch { // 在后台启动一个新的协程并继续

            val naviInfo = channel.receive()
            sendTrivialData(naviInfo?.data, naviInfo.type)
            LogUtils.d(TAG, "ChannelSender send onNaviInfo: ${naviInfo?.data?.size}")
        }
    }

    override fun isEmpty(): Boolean {
        return channel.isEmpty
    }
}
