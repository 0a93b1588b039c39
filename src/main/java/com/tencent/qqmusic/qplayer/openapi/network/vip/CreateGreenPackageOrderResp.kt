package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 绿钻套餐下单的返回；订单号由客户端生成，这里只看公共的 ret/sub_ret/msg
 */
class CreateGreenPackageOrderResp : BaseResponse()
