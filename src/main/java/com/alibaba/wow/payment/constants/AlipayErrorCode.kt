/*
 * Holds the string error codes an Alipay flow can report. The 100x codes cover token and whitelist
 * failures; 4000, 8000 and 9000 cover an empty tradeUrl, slow code generation and failed code
 * generation.
 */
package com.alibaba.wow.payment.constants

object AlipayErrorCode {
    //未在白名单(可能跳到非自有app)
    const val errorCode1001 = "1001"
    //token未签出client_id不匹配
    const val errorCode1002 = "1002"
    // token应用在其它终端上
    const val errorCode1003 = "1003"
    //未在白名单(可能跳到非自有app)
    const val errorCode1004 = "1004"
    // token没有对应目标应用
    const val errorCode1005 = "1005"
    // token过期
    const val errorCode1006 = "1006"
    // token授权未生效
    const val errorCode1007 = "1007"
    // tradeUrl为空
    const val errorCode4000 = "4000"
    // 支付宝出码耗时比较长，请稍等
    const val errorCode8000 = "8000"
    // 支付失败出码失败
    const val errorCode9000 = "9000"
}
