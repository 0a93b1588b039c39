/*
 * Forwards video super-resolution ACCS push messages to Flutter. register adds one lazily created
 * listener to AccsCenter, guarded so that repeated calls add it only once. For each incoming
 * message, the listener compares the type field case-insensitively with VIDEO_TRANS_TYPE and
 * extracts data.model. It then posts that model's map to MainTaskHandler, where the map is passed
 * with VIDEO_RESOLUTION_STEP_STATUS to FlutterBoost. Response and send callbacks are only logged.
 */
package com.alibaba.wow.album.super_resolution

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.push.accs.AccsCenter
import com.idlefish.flutterboost.FlutterBoost
import com.taobao.accs.base.TaoBaseService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 视频超分ACCS推送处理
 *
 * 如需增减ACCS的数据类型，只修改 [VIDEO_TRANS_TYPE] 即可
 *
 */
object SuperResolutionAccsManager {

    private val TAG = SuperResolutionAccsManager::class.java.simpleName

    /**
     * 处理视频超分命令
     */
    private const val VIDEO_TRANS_TYPE = "alibaba.app.wow.message.video.trans"

    /**
     * 发送给flutter的事件名
     */
    private const val VIDEO_RESOLUTION_STEP_STATUS = "videoResolutionStepStatus"
    private const val KEY_TYPE = "type"
    private const val KEY_DATA = "data"
    private const val KEY_MODEL = "model"

    /**
     * Set to true by the first register call and never reset here. compareAndSet lets only one of
     * any concurrent callers win the flip, so the listener is added exactly once.
     */
    private val registered = AtomicBoolean(false)

    /**
     * The listener is built on first access, and that access only happens inside register, so
     * nothing is created before registration.
     */
    private val listenerLazy: Lazy<SuperResolutionAccsListener> =
        lazy { SuperResolutionAccsListener() }
    private val listener: SuperResolutionAccsListener
        get() = listenerLazy.value

    /**
     * 注册
     */
    fun register() {
        if (registered.compareAndSet(false, true)) {
            AccsCenter.getInstance().addListener(listener)
        }
    }

    /**
     * 推送超分数据处理Listener
     *
     * onResponse、onSendData打印一下日志，不需要做其他处理
     *
     */
    private class SuperResolutionAccsListener : AccsCenter.AccsListener {

        /**
         * 推送消息给flutter
         */
        private fun postStatusToFlutter(map: Map<String, Any?>) {
            FlutterBoost.instance().p(VIDEO_RESOLUTION_STEP_STATUS, map)
        }

        /**
         * Null-safe receiver so that the logging callbacks can print info even when it is null, in
         * which case the literal NULL is returned.
         */
        private fun TaoBaseService.ExtraInfo?.desc(): String {
            return if (this == null) {
                "NULL"
            } else {
                "TaoBaseService.ExtraInfo(" +
                        "extHeader=${extHeader}, " +
                        "oriExtHeader=${oriExtHeader}, " +
                        "fromPackage=${fromPackage}, " +
                        "fromHost=${fromHost})"
            }
        }

        override fun onData(
            serviceId: String?,
            userId: String?,
            dataId: String?,
            data: JSONObject?,
            info: TaoBaseService.ExtraInfo?
        ) {
            // A null data or a missing type yields null, which fails the comparison and drops the
            // message. For example, a type of ALIBABA.APP.WOW.MESSAGE.VIDEO.TRANS still passes
            // because ignoreCase is true.
            val type = data?.getString(KEY_TYPE)
            if (!VIDEO_TRANS_TYPE.equals(type, true)) {
                LogUtils.d(TAG, "忽略无关Accs消息 >> $type")
                return
            }
            // The full payload is logged only after the type filter, so unrelated messages log
            // just their type.
            LogUtils.d(
                TAG, "onData() >> " +
                        "serviceId = $serviceId, " +
                        "\nuserId = $userId, " +
                        "\ndataId = $dataId, " +
                        "\ndata = $data, " +
                        "\ninfo = ${info.desc()}"
            )
            val dataObject: JSONObject? = data?.getJSONObject(KEY_DATA)
            if (dataObject == null) {
                LogUtils.w(TAG, "data is null")
                return
            }
            // A missing model, or a model with no keys, ends processing here, so Flutter never
            // receives a null or empty status map.
            val modelObject: JSONObject? = dataObject.getJSONObject(KEY_MODEL)
            val message: Map<String, Any?>? = modelObject?.innerMap
            if (message == null || message.isEmpty()) {
                LogUtils.w(TAG, "视频超分超帧 model is null")
                return
            }
            LogUtils.d(TAG, "发送给Flutter的视频超分超帧消息数据 >> $message")
            // The Flutter call is deferred to MainTaskHandler instead of being made inline in the
            // ACCS callback.
            MainTaskHandler.post {
                postStatusToFlutter(message)
            }
        }

        override fun onResponse(
            serviceId: String?,
            dataId: String?,
            errorCode: Int,
            response: ByteArray?,
            info: TaoBaseService.ExtraInfo?
        ) {
            LogUtils.d(
                TAG,
                "onResponse() >> $serviceId, $dataId, $errorCode, $response, ${info.desc()}"
            )
        }

        override fun onSendData(
            serviceId: String?,
            dataId: String?,
            errorCode: Int,
            info: TaoBaseService.ExtraInfo?
        ) {
            LogUtils.d(
                TAG,
                "onSendData() >> $serviceId, $dataId, $errorCode, ${info.desc()}"
            )
        }
    }
}
