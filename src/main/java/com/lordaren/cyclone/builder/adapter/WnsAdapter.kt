/*
 * Base adapter for the Wns channel in which most hooks are empty or return fixed defaults (false,
 * null, unchanged input), so a subclass overrides only what it supports. The logic it does carry
 * is code mapping (encodeCode and decodeCode read codeOffset, and decodeCode also reads
 * codeRange), the eligibility check that logs each verdict under the request id, and the wid
 * getter backed by widCache. The public @JvmField fields are mutable state those methods read.
 */
package com.lordaren.cyclone.builder.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.tencent.qqmusic.module.common.deviceinfo.PhoneModelUtil
import com.tencent.qqmusic.module.common.event.CallbackProxy
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.RequestExecutor
import com.tencent.qqmusicplayerprocess.network.util.NetworkLog
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.builder.controller.base.SPLongValueProxy
import com.lordaren.cyclone.builder.controller.base.ValueProxy
import com.lordaren.cyclone.builder.monitor.WnsMonitor

/**
 * 类描述: Wns 的相关接口。
 */
@Suppress("DEPRECATION")
open class WnsAdapter {

    @JvmField
    var config = WnsInitConfig()

    /**
     * Shared by encodeCode and decodeCode; changing it after codes were encoded makes later
     * decodes return different values.
     */
    @JvmField
    var codeOffset: Int = 2_000_000

    /**
     * decodeCode subtracts this a second time when the offset-free value is above it, so it has to
     * match the range the encoded codes use.
     */
    @Deprecated("It's wrong value, will remove in future")
    @JvmField
    var codeRange: Int = 100_000

    @JvmField
    var cacheDuration: Long = 10L

    @JvmField
    var maxCacheSize: Long = Int.MAX_VALUE.toLong()

    /**
     * Backing store of the wid getter; assigning another proxy changes what wid returns.
     */
    @JvmField
    var widCache: ValueProxy<Long> = SPLongValueProxy("SP_KEY_WID_CACHE")

    @JvmField
    val monitorCallbacks: CallbackProxy<WnsMonitor> = CallbackProxy()

    open fun init(context: Context) {

    }

    open fun release() {

    }

    open fun reset() {

    }

    /**
     * 当前是否使用 Wns 通道。
     */
    open fun shouldUseWns(): Boolean = false

    /**
     * 当前是否强制使用的低端通道。
     *
     * 默认情况下认为 Oppo 的机器为低端机。
     */
    open fun isLowEndDevice(): Boolean {
        return PhoneModelUtil.isOppo()
    }

    /**
     * 设置开关。
     */
    open fun setEnabled(enable: Boolean) {

    }

    /**
     * 设置使用的账户的 Uid。
     */
    open fun setUid(uid: String?) {
    }

    /**
     * 设置 QIMEI。
     */
    open fun setQimei(qimei: String) {
    }

    open fun setServerAddress(type: Int, ip: String, port: Int, devId: Int) {}

    /**
     * 获得当前是否登录状态。
     */
    open fun isLoggedIn(): Boolean = false

    /**
     * 从 [intent] 中读取推送相关的字符串列表，默认返回 null。
     */
    open fun getPushTokens(intent: Intent): List<String>? {
        return null
    }

    /**
     * 设置推送 token。
     */
    open fun setPushToken(token: String) {

    }

    open fun reportToken(token: String, type: Int) {}

    open fun reportPush(bean: PushReportBean) {

    }

    /**
     * 是否是 Wns Code。
     */
    open fun isWnsCode(originCode: Int): Boolean {
        return false
    }

    /**
     * 是否是 Timeout Code。
     */
    open fun isTimeoutCode(originCode: Int): Boolean {
        return false
    }

    /**
     * 根据 code 判断是否需要重试当前请求。
     */
    open fun isRetryCode(originCode: Int): Boolean {
        return false
    }

    /**
     * 将 Wns Code 加上 [codeOffset] 编码为业务 Code。
     */
    open fun encodeCode(wnsCode: Int): Int {
        // Example: 1001 + 2_000_000 = 2_001_001. There is no range check, so inputs near
        // Int.MAX_VALUE wrap around.
        return wnsCode + codeOffset
    }

    /**
     * 将业务 Code 解码为 Wns Code。
     */
    open fun decodeCode(originCode: Int): Int {
        // With defaults, 2_001_001 gives 1001, while 2_150_000 gives 150_000, which is above
        // 100_000, so 50_000 is returned. A value equal to codeRange is kept, so decodeCode
        // reverses encodeCode only for Wns codes up to codeRange.
        val before = originCode - codeOffset
        return if (before > codeRange) before - codeRange else before
    }

    /**
     * 判断请求是否可以走 Wns 通道。
     *
     * @param args 待判断的请求
     * @return 若以下情况返回 false
     * - 请求 URL 为 null 或 ""
     * - 是 ContentProvider 请求
     * - 请求内容长度不小于 500 KB
     */
    open fun checkRequestEligible(args: RequestArgs): Boolean {
        // TextUtils.isEmpty is true for both a null and an empty URL, so either one rejects the
        // request before any size work.
        if (TextUtils.isEmpty(args.url)) {
            NetworkLog.i(args.requestId, TAG, "[enable] false, empty wns url")
            return false
        }

        // A request with a content provider set is refused whatever its size.
        if (args.contentProvider != null) {
            NetworkLog.i(args.requestId, TAG, "[enable] false, content provider")
            return false
        }

        val content = args.content
        // A non-empty string content wins and contentBytes is then ignored; the string is measured
        // as its encoded byte count (UTF-8 by Kotlin default), not its character count. If
        // encoding throws, the length counts as 0 and the request passes the size check.
        val length = if (!TextUtils.isEmpty(content)) {
            try {
                content!!.toByteArray().size
            } catch (e: Throwable) {
                0
            }
        } else {
            args.contentBytes?.size ?: 0
        }

        // The limit is 500 * 1024 = 512_000 bytes: 511_999 passes, 512_000 is refused.
        if (length >= 500 * 1024) {
            NetworkLog.i(args.requestId, TAG, "[enable] false, length=$length")
            return false
        }
        NetworkLog.i(args.requestId, TAG, "[enable] true")
        return true
    }

    /**
     * 当前是否可以使用新版 Wns 配置的通道。
     */
    open val isCycloneEnabled: Boolean
        get() = Cyclone.config.wnsEnabled

    /**
     * 获得当前的 QIMEI。
     */
    open val qimei: String?
        get() = null

    /**
     * 获得当前的 WID。
     */
    open val wid: Long
        get() = widCache.get()

    /**
     * 获得当前的 App ID。
     */
    open val appId: String?
        get() = null

    /**
     * 设置是否开启 Debug 模式。
     */
    open fun setDebugEnabled(enable: Boolean) {
    }

    open val executor: RequestExecutor?
        get() = null

    /**
     * 获取 Wns 的 Service Class。
     */
    open val serviceClass: Class<out Any>?
        get() = null

    /**
     * 前后台切换。
     * @param isBackground 为 true 表示后台
     */
    open fun setBackground(isBackground: Boolean) {

    }

    /**
     * 设置自定义的 WID。
     */
    open fun setCustomWid(customWid: Long) {

    }

    /**
     * 设置最大重试次数。
     */
    open fun setRetryLimit(retryLimit: Int) {

    }

    companion object {
        private const val TAG = "WnsAdapter"
    }
}
