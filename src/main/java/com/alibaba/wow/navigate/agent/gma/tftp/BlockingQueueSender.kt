/*
 * Bounded queue of NaviInfoWrapper that coalesces some data types and sheds load when full.
 * produce merges a new item into an existing wrapper of the same type when that type is listed in
 * duplicateTypeList; otherwise it offers a new wrapper. A failed offer triggers removeHalf and a
 * single retry. consume polls the head and passes its bytes to sendTrivialData in the base class.
 */
package com.alibaba.wow.navigate.agent.gma.tftp

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.data.NaviInfoWrapper
import com.amap.llm.agent.api.NaviInfo
import java.util.concurrent.LinkedBlockingQueue

/**
 * BlockingQueue发送TftpData
 */
class BlockingQueueSender : BaseTftpSender() {


    /**
     * Capacity 16; offer returns false when the queue is full rather than blocking the caller.
     */
    private val queue: LinkedBlockingQueue<NaviInfoWrapper> = LinkedBlockingQueue(16)
    /**
     * Types kept at most once in the queue: newer data of these types overwrites the queued entry.
     */
    private val duplicateTypeList = listOf(
        2,
        8,
        4,
        16
    )

    /**
     * Linear scan that returns the first wrapper whose type matches, or null.
     */
    private fun getTypeDataFromQueue(data: NaviInfo): NaviInfoWrapper? {

        for (naviInfoWrapper in queue) {
            if (data.type == naviInfoWrapper.naviInfo.type) {
                LogUtils.d(TAG, "BlockingQueueSender getTypeDataFromQueue type: ${data.type}")
                return naviInfoWrapper
            }
        }

        return null
    }

    override fun produce(data: NaviInfo) {

        var naviInfoWrapper: NaviInfoWrapper? = null


        if (duplicateTypeList.contains(data.type)) {
            naviInfoWrapper = getTypeDataFromQueue(data)
        }

        //update 已经存在就替换掉旧的
        if (naviInfoWrapper != null) {
            // The update happens in place, so the refreshed data keeps the queue position of the
            // old entry.
            naviInfoWrapper.update(data)
            LogUtils.d(TAG, "BlockingQueueSender naviInfoWrapper update type: ${data.type} size: ${queue.size}")
        } else {
            naviInfoWrapper = NaviInfoWrapper(data)
            val isAdd = queue.offer(naviInfoWrapper)
            LogUtils.d(TAG, "BlockingQueueSender produce isAdd success: $isAdd type: ${data.type} size: ${queue.size}")
            if (!isAdd) {
                //丢弃一半的数据
                removeHalf()
                //重新插入数据
                val retryAdd = queue.offer(naviInfoWrapper)
                LogUtils.d(TAG, "BlockingQueueSender do clear retry Add: $retryAdd type: ${data.type} size: ${queue.size}")
            }
        }
    }

    /**
     * An empty queue only logs. An entry with null or empty data is dropped without starting a
     * transfer, so the wait flag stays clear.
     */
    override fun consume() {
        if (queue.isNotEmpty()) {
            val naviInfo = queue.poll()
            LogUtils.d(TAG, "BlockingQueueSender send onNaviInfo: ${naviInfo?.naviInfo?.data?.size} ," +
                    "type: ${naviInfo?.naviInfo?.type}" + "; least size： ${queue.size}")
            val data = naviInfo?.naviInfo?.data
            if (data != null && data.isNotEmpty()) {
                sendTrivialData(data, naviInfo.naviInfo.type)
            }
        } else {
            LogUtils.d(TAG, "BlockingQueueSender queue is Empty!")
        }
    }

    override fun isEmpty(): Boolean {
        return queue.isEmpty()
    }

    /**
     * 清除掉一半的数据
     */
    fun removeHalf() {
        var naviInfoWrapper: NaviInfoWrapper? = null
        // With a full queue of 16 entries, 8 are polled from the head; if one of them was type 2,
        // it is reoffered, leaving 9 before the retry.
        val deleteSize = queue.size / 2
        for (i in 0 until deleteSize) {
            val poll = queue.poll()
            // Only the last type-2 entry among the removed ones survives; any earlier ones are
            // discarded.
            if (poll?.naviInfo?.type == 2) {
                naviInfoWrapper = poll
            }
        }
        //把最后一个类型为2的数据重新塞回去
        if (naviInfoWrapper != null) {
            // The kept entry goes to the tail, behind the entries that were not removed.
            queue.offer(naviInfoWrapper)
        }
    }


}
