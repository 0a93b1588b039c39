package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears
import com.tencent.qqmusic.openapisdk.model.vip.CashierOrderInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckNeedRenewalInfo
import com.tencent.qqmusic.openapisdk.model.vip.CheckoutUrlInfo
import com.tencent.qqmusic.openapisdk.model.vip.GetVipGuideConfigParam
import com.tencent.qqmusic.openapisdk.model.vip.UnionVipOrderListResp
import com.tencent.qqmusic.openapisdk.model.vip.VipGuideConfigItem

/**
 * Unlike the other API interfaces here, every callback is non-null, so a result handler must
 * always be supplied. productId is nullable but defaults to an empty string, so omitting it and
 * passing null are distinct inputs. payType and scene are plain Ints whose meanings come from
 * PayType and the documented codes, with nothing in the type to enforce them. getUnionVipOrderList
 * takes three optional identifiers, all defaulting to null, and pages 30 at a time.
 */
interface IVipAPI {

    /**
     * IOT/Auto渠道开通绿钻/超级绿钻引导tips配置信息
     * 注意: 该接口暂不对外使用
     *
     * params    请求参数
     */
    fun fetchVipGuideConfig(params: List<GetVipGuideConfigParam>, callback: (OpenApiResponse<List<VipGuideConfigItem>>) -> Unit)

    /**
     * 检查是否上次订单已经完成
     *
     * orderId 交易订单号
     */
    fun getOrderState(orderId: String, callback: (OpenApiResponse<Int>) -> Unit)

    /**
     * 获取PayUrl
     *
     * productId    商品id   默认`""`
     * payType    支付方式 [com.tencent.qqmusic.openapisdk.model.PayType] 默认`0`, see[com.tencent.qqmusic.openapisdk.model.PayType]
     */
    fun getPayUrl(productId: String? = "", payType: Int = 0, callback: (OpenApiResponse<String>) -> Unit)

    /**
     * 获取支付url地址
     *
     * productId    商品id   默认`""`
     * payType    支付方式 [com.tencent.qqmusic.openapisdk.model.PayType] 默认`0`, see[com.tencent.qqmusic.openapisdk.model.PayType]
     * channel    渠道
     */
    fun getPayUrlInfo(productId: String? = "", payType: Int = 0, channel: String? = null, callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit)

    /**
     * 获取接口地址
     *
     * productId    商品id   默认`""`
     * payType    支付方式 [com.tencent.qqmusic.openapisdk.model.PayType]  默认`0`, see[com.tencent.qqmusic.openapisdk.model.PayType]
     * scene    场景    2 续费  3 换档  4802 通用 默认值 0
     */
    fun getCheckoutUrl(productId: String? = "", payType: Int = 0, scene: Int = 0, callback: (OpenApiResponse<CheckoutUrlInfo>) -> Unit)

    /**
     * 检查是否需要续费
     *
     * 注意: 该接口暂不对外使用
     */
    fun checkNeedRenewal(callback: (OpenApiResponse<CheckNeedRenewalInfo>) -> Unit)

    /**
     * 拉取多合一档位数据
     *
     * 返回首页档位信息和首页充值bullet信息
     */
    fun fetchCashierGears(callback: (OpenApiResponse<CashierGears>) -> Unit)

    /**
     * 多合一创建订单信息接口
     *
     * params    请求参数 [com.tencent.qqmusic.openapisdk.model.vip.CashierCreateOrderParams]
     */
    fun createCashierOrder(
        params: CashierCreateOrderParams,
        callback: (OpenApiResponse<CashierOrderInfo>) -> Unit
    )

    /**
     * 获取联合会员订单列表
     *
     * 注意: 该接口暂不对外使用
     */
    fun getUnionVipOrderList(
        unionId: Long? = null,
        vipId: Long? = null,
        openId: String? = null,
        pageSize: Int = 30,
        callback: (OpenApiResponse<UnionVipOrderListResp>) -> Unit
    )
}
