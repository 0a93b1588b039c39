/*
 * Holds the latest gateway-pushed card for key 7 in a LiveData. Observers read it through
 * liveData, which is the same object as data.
 */
package com.alibaba.wow.wowmaintab.business.interactive.domain

import androidx.lifecycle.MutableLiveData
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveBusiness
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveTask
import com.alibaba.wow.wowmaintab.data.CommonCardBean

object FlashMemo : InteractiveBusiness() {

    override val key = "7"

    override val type = InteractiveTask.Type.SERVER_PUSH

    private val data = MutableLiveData<CommonCardBean?>()
    val liveData: MutableLiveData<CommonCardBean?> = data

    /**
     * Live pushes always post. A cached card is skipped only when a card is already held with an
     * equal timestamp; a null timestamp on both also counts as equal.
     */
    override fun associateServer(remoteBean: CommonCardBean, useCache: Boolean) {
        if (!useCache) {
            // 从gateway拉取最新卡片，强制刷新
            data.postValue(remoteBean)
        } else {
            // 从缓存拉取卡片，时间戳相同则不刷新
            if (data.value != null && data.value?.timestamp == remoteBean.timestamp) {
                return
            }
            data.postValue(remoteBean)
        }
    }

    override fun resetCache() {
        data.postValue(null)
    }
}
