/*
 * Declares claiming the newcomer gift pack for a uuid, with constants for its mtop request, log
 * tag and the home event built afterwards.
 */
package com.alibaba.wow.homeproxy.repository

interface NewcomerPackRepository {
    companion object {
        const val TAG = "NewcomerPackRepository"
        const val uuidKey = "uuid"
        const val eventType = 3
        const val businessId = 15// 新人礼包businessId
        const val apiName = "mtop.alibaba.genie.grassesrightservice.receiveandqueryv2"
        const val pageName = "HomePage"
    }

    /**
     * 领取新人礼包
     */
    fun claimNewcomerPack(uuid: String)
}
