package com.alibaba.wow.service.payment

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import org.json.JSONObject

/**
 * All results come back through OneServiceCallback, not return values. Registering an observer
 * takes only the callback, but unregistering also takes a params object. Every other call takes a
 * source string and an extInfo object.
 */
interface PaymentService {
    /**
     * 注册一个观察者，用于监听绑定状态的变化。
     *
     * @param callback：服务回调
     *
     */
    fun registerBindStatusObserver(callback: OneServiceCallback)

    /**
     * 反注册一个绑定状态的观察者。
     *
     * @param params  参数父类
     * @param callback 服务回调
     */
    fun unregisterBindStatusObserver(params: JSONObject, callback: OneServiceCallback)

    /**
     * 执行绑定操作。
     *
     * @param sourceFrom 操作来源（字符串形式）
     * @param extInfo 包含扩展信息的 JSONObject
     * @param callback 服务回调，用于处理异步返回。
     */
    fun goToBind(sourceFrom: String, extInfo: JSONObject, callback: OneServiceCallback)


    /**
     * 获取是否绑定。
     *
     * @param sourceFrom  参数操作来源
     * @param extInfo  参数父类
     * @param callback 服务回调
     */
    fun getBindingStatus(sourceFrom: String, extInfo: JSONObject, callback: OneServiceCallback)

    /**
     * 进入眼镜管理页
     * @param sourceFrom 操作来源（字符串形式）
     * @param extInfo 包含扩展信息的 JSONObject
     * @param callback 操作完成后的回调
     */
    fun openManageGlassPage(
        sourceFrom: String,
        extInfo: JSONObject,
        callback: OneServiceCallback
    )

    /**
     * 结束支付任务
     * @param sourceFrom 操作来源（字符串形式）
     * @param extInfo 包含扩展信息的 JSONObject
     * @param callback 操作完成后的回调
     */
    fun exitPaymentTask(
        sourceFrom: String,
        extInfo: JSONObject,
        callback: OneServiceCallback
    )

    /**
     * 获取GPassService相关信息
     * @param sourceFrom 操作来源（字符串形式）
     * @param extInfo 包含扩展信息的 JSONObject
     * @param callback 操作完成后的回调
     */
    fun getGPassServiceInfo(
        sourceFrom: String,
        extInfo: JSONObject,
        callback: OneServiceCallback
    )
}
