/*
 * Declares the user and membership queries of the open API: reading the account profile,
 * green-diamond, partner and IoT membership details, checking whether Dolby, excellent or galaxy
 * quality may be tried, and joining or reading limited-time free and listen-card activities. Every
 * method reports its result asynchronously through an optional callback that receives an
 * OpenApiResponse.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.model.IotVipInfo
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.UserInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo

/**
 * In fetchUserInfo the callback comes before refresh, so a caller that only sets refresh must use
 * a named argument. The two limited-time methods share the same type codes: 0 for limited-time
 * free and 1 for the listen card. Only openFreeLimitedTimeAuth declares NoImplFoundException.
 */
interface IUserAPI {

    /**
     * 获取用户信息
     *
     * refresh    是否刷新，默认值为true
     */
    fun fetchUserInfo(callback: ((OpenApiResponse<UserInfo>) -> Unit)? = null, refresh: Boolean = true)

    /**
     * 获取车机绿钻信息
     */
    fun fetchGreenMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)? = null)

    /**
     * 获取合作绿钻用户信息
     */
    fun fetchPartnerMemberInformation(callback: ((OpenApiResponse<VipInfo>) -> Unit)? = null)

    /**
     * 获取IOT/车机用户信息
     */
    fun fetchIotMemberInformation(callback: ((OpenApiResponse<IotVipInfo>) -> Unit)? = null)

    /**
     * 是否可尝试播放杜比
     */
    fun canTryPlayDolbyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * 是否可尝试播放臻品音质
     */
    fun canTryPlayExcellentQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * 是否可尝试播放银河音效
     */
    fun canTryPlayGalaxyQuality(callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * 限时免费/畅听卡参加活动逻辑
     *
     * type 活动类型  0: 开通限时免费活动(目前只有环绕Atmos) 1: 开通畅听卡活动(免费体验时限时间)
     */
    @Throws(NoImplFoundException::class)
    fun openFreeLimitedTimeAuth(type: Int, callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    /**
     * 获取限时免费/畅听卡活动权益信息
     *
     * type 活动类型  0: 开通限时免费活动(目前只有环绕Atmos) 1: 开通畅听卡活动(免费体验时限时间)
     */
    fun getFreeLimitedTimeProfitInfo(type: Int, callback: ((OpenApiResponse<ProfitInfo>) -> Unit)? = null)
}
