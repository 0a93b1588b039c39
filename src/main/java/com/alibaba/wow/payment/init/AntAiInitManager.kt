/*
 * Brings up the payment SDK and the AntAi SDK once the companion device link is up, and tracks
 * whether TTS is playing. init registers a device observer and subscribes the companion to the
 * event bus. On each device update, if both links report connected, the code reads the two feature
 * switches and, while the shared init status is UNINIT, sends a GMA command asking for the product
 * model and brand; otherwise it reports the disconnect and resets both SDKs. The command's reply
 * is cached in payLoad and parsed on a new thread by initSdk, which uses the switches to choose
 * which SDKs to start. The lazy-loading methods later reuse payLoad and uuid to start whichever
 * SDK the switches left out.
 */
package com.alibaba.wow.payment.init

import android.content.Context
import android.text.TextUtils
import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.payment.AudioUtil
import com.alibaba.wow.payment.DataUtil
import com.alibaba.wow.payment.InitStatus
import com.alibaba.wow.payment.PaymentCallbackManager
import com.alibaba.wow.payment.PaymentSdkManager
import com.alibaba.wow.payment.ScreenTypeUtil
import com.alibaba.wow.payment.antAiServices.AntAiReportUtil
import com.alibaba.wow.payment.antAiServices.AntAiSdkManager
import com.alibaba.wow.payment.model.SdkConfigModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Ant Ai SDK初始化管理
 *
 */
class AntAiInitManager {
    companion object {
        const val TAG = "AIPay"
        /**
         * Set from each connected DeviceInfo and put into the config by buildSdkConfigModel, so it
         * stays null until a device first connects.
         */
        var uuid: String? = null
        /**
         * Set to 1 by onTtsStart and to 0 by onTtsStop.
         */
        var ttsState = 0

        /**
         * Whether TTS is playing: 1 while it plays, 0 once it stops.
         */
        fun getAudioPlayState(): Int = ttsState

        // 是否支持支付场景
        var isPaymentSwitch = true

        // 是否支持授权场景
        var isGpassSwitch = true
        /**
         * Raw JSON reply from the brand-info command; buildSdkConfigModel builds no config while
         * it is empty.
         */
        var payLoad: String = ""

        /**
         * Runs on every connected update; the safe calls are skipped if getInstance() returns
         * null.
         */
        private fun configureRecording() {
            AiLabsCore.getInstance()?.enableRecordingSave(true)
            // 最多保存5条录音
            AiLabsCore.getInstance()?.setMaxRecordings(5)
        }


        /**
         * 初始化Ant Ai SDK以及支付SDK
         *
         * @param context Android Context
         * @param data 设备标识数据
         * @param uuid 设备UUID
         */
        @Synchronized
        private fun initSdk(context: Context, data: String, uuid: String?) {
            LogUtils.info(TAG, "initSdk thread:${Thread.currentThread().name} data:$data")

            // A parse failure puts the status back to UNINIT, so the next connected update can
            // retry through getBrandInfo.
            val jsonObject = try {
                JSONObject(data)
            } catch (e: Exception) {
                LogUtils.error(TAG, "initSdk parse data error = ${e.message}")
                PaymentCallbackManager.updateInitStatus(InitStatus.UNINIT)
                return
            }
            // optString gives an empty value for a missing key, so the check below also catches
            // props the device did not return.
            val model = jsonObject.optString("ro.product.model")
            val brand = jsonObject.optString("ro.product.brand")
            if (model.isNullOrEmpty() || brand.isNullOrEmpty()) {
                LogUtils.error(TAG, "initSdk model or brand is null")
                PaymentCallbackManager.updateInitStatus(InitStatus.UNINIT)
                return
            }
            val screenType = ScreenTypeUtil.getScreenType()
            // brandModel joins the brand and the model with a hyphen, e.g. brand "X" and model
            // "Y1" give "X-Y1".
            val sdkConfigModel = SdkConfigModel(brandModel = "$brand-$model", screenType = screenType, uuid = uuid)
            LogUtils.info(TAG, "initSdk sdkConfigModel:$sdkConfigModel")

            //同时开启
            if (isPaymentSwitch && isGpassSwitch) {
                // With both switches on, the payment SDK starts first, then the AntAi SDK, and the
                // status becomes INITED only after both calls return.
                PaymentSdkManager.initSdk(context, sdkConfigModel)
                AntAiSdkManager.initSdk(context, sdkConfigModel)
                PaymentCallbackManager.updateInitStatus(InitStatus.INITED)
            } else if (isPaymentSwitch && !isGpassSwitch) {  //只开启支付
                PaymentSdkManager.initSdk(context, sdkConfigModel)
                PaymentCallbackManager.updateInitStatus(InitStatus.INITED)
            } else {
                // With the payment switch off nothing starts and the status stays INITING, as
                // getBrandInfo left it, so later connected updates do not request brand info
                // again.
                LogUtils.info(TAG, "no initialization required")
            }
        }

        private fun onDeviceConnected(context: Context, deviceInfo: DeviceInfo) {
            val dataUtil = DataUtil
            // The switches are re-read on every connected update, so initSdk and the lazy loaders
            // act on the latest values.
            isGpassSwitch = dataUtil.isSwitchOn("alipay_gpass_switch")
            isPaymentSwitch = dataUtil.isSwitchOn("alipay_payment_switch")
            configureRecording()
            LogUtils.info(
                TAG,
                "ar1和gma已连接 alipayGPassSwitch = $isGpassSwitch alipayPaymentSwitch = $isPaymentSwitch"
            )
            AntAiReportUtil.reportEvent(
                "OnAR1State",
                mutableMapOf("state" to "connected")
            )
            // uuid is stored before the status check, so buildSdkConfigModel has it even when init
            // has already run.
            uuid = deviceInfo.UUID

            // Only UNINIT sends a request; INITING or INITED means a request is pending or done,
            // so repeated connected callbacks do not start a second init.
            if (PaymentCallbackManager.currentInitStatus() == InitStatus.UNINIT) {
                getBrandInfo(context, deviceInfo.UUID)
            }
        }

        private fun onDeviceDisconnected() {
            LogUtils.info(TAG, "ar1或者gma断开")
            AntAiReportUtil.reportEvent(
                "OnAR1State",
                mutableMapOf("state" to "disConnected")
            )
            // Ends with UNINIT, so the next connected update asks for brand info again.
            resetSdks()
        }

        /**
         * Rebuilds the config that initSdk made, from the cached payLoad and uuid; returns null
         * when payLoad is empty or is not valid JSON. Unlike initSdk, it does not reject an empty
         * model or brand.
         */
        private fun buildSdkConfigModel(): SdkConfigModel? {
            if (TextUtils.isEmpty(payLoad)) {
                LogUtils.error(TAG, "payLoad is empty, skip initialization")
                return null
            }

            return try {
                val jsonObject = JSONObject(payLoad)
                val model = jsonObject.optString("ro.product.model")
                val brand = jsonObject.optString("ro.product.brand")
                val screenType = ScreenTypeUtil.getScreenType()
                SdkConfigModel(brandModel = "$brand-$model", screenType = screenType, uuid = uuid)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error(TAG, "parseSdkConfigModel error = ${e.message}")
                null
            }
        }


        /**
         * 监听蓝牙连接和ar1连接状态
         *
         * @param context
         */
        private fun registerDeviceObserver(context: Context) {
            // The observer keeps the context passed to init and uses it for every later callback.
            RuntimeAPI.registerDeviceObserve { deviceInfo -> handleDeviceInfo(context, deviceInfo) }
        }

        private fun handleDeviceInfo(context: Context, deviceInfo: DeviceInfo?) {
            LogUtils.info(TAG, "registerDeviceObserve info = $deviceInfo")

            // Connected means both ar1State and state equal the CONNECTED value; any other mix,
            // such as BLE up but ar1 down, goes down the disconnect path.
            val isAr1Connected = deviceInfo!!.ar1State == DeviceInfo.CONNECT_STATE.CONNECTED.value
            val isBleConnected = deviceInfo.state == DeviceInfo.CONNECT_STATE.CONNECTED.value

            if (isAr1Connected && isBleConnected) {
                onDeviceConnected(context, deviceInfo)
            } else {
                onDeviceDisconnected()
            }
        }

        /**
         * Tells both managers the GMA link is gone, then sets UNINIT.
         */
        private fun resetSdks() {
            PaymentSdkManager.onGmaDisconnected()
            AntAiSdkManager.onGmaDisconnected()
            PaymentCallbackManager.updateInitStatus(InitStatus.UNINIT)
        }

        /**
         * 获取设备品牌信息
         *
         * @param uuid 设备UUID
         */
        fun getBrandInfo(context: Context, uuid: String?) {
            LogUtils.info(TAG, "getBrandInfo==>")
            //初始中，不再重复调用
            PaymentCallbackManager.updateInitStatus(InitStatus.INITING)
            val info = CommandInfo<Byte>()
            info.namespace = 0x24.toByte()
            info.command = 0x01.toByte()
            // The request body becomes {"props":["ro.product.model","ro.product.brand"]}, the same
            // keys initSdk reads back from the reply.
            val keys: MutableList<String?> = ArrayList()
            keys.add("ro.product.model")
            keys.add("ro.product.brand")
            try {
                val json = JSONObject()
                json.put("props", JSONArray(keys))
                info.data = json.toString()
                LogUtils.info(TAG, "getBrandInfo==> " + info.data)

                RuntimeAPI.sendGMACommand(info, object : IResponseCallback<Byte> {
                    override fun onSuccess(result: CommandInfo<Byte>?) {
                        LogUtils.info(TAG, "getBrandInfo==> success " + result?.data)
                        AntAiReportUtil.reportBrandInfoResult(
                            mutableMapOf("success" to true, "data" to result?.data)
                        )
                        // The timing around the thread start covers only starting the thread,
                        // because initSdk itself runs on the new thread.
                        val startTime = System.currentTimeMillis()
                        LogUtils.info(TAG, "initSdk start time:$startTime")

                        // payLoad is cached for the lazy loaders before initSdk parses the same
                        // string.
                        payLoad = result?.data ?: ""
                        // initSdk is @Synchronized on the companion, so if two replies overlap
                        // their parses run one after the other.
                        Thread { initSdkOnThread(context, result, uuid) }.start()
                        LogUtils.info(
                            TAG,
                            "initSdk end time:" + System.currentTimeMillis() + ", cost:" + (System.currentTimeMillis() - startTime)
                        )
                    }

                    override fun onFail() {
                        LogUtils.error(TAG, "getBrandInfo==> onFail " + info)
                        // Back to UNINIT, so the next connected update retries the request.
                        PaymentCallbackManager.updateInitStatus(InitStatus.UNINIT)
                        AntAiReportUtil.reportBrandInfoResult(   mutableMapOf("success" to false))

                    }
                    private fun initSdkOnThread(context: Context, result: CommandInfo<Byte>?, uuid: String?) {
                        initSdk(
                            context,
                            result?.data ?: "", uuid
                        )
                    }
                })
            } catch (e: Exception) {
                // Reached if building the JSON body or sending the command throws; the status
                // reset allows a later retry.
                LogUtils.error(TAG, "getBrandInfo==> error: $e")
                PaymentCallbackManager.updateInitStatus(InitStatus.UNINIT)
            }
        }

        /**
         * 初始化Ant Ai SDK以及支付SDK
         *
         * @param context
         */
        fun init(context: Context) {
            // Both manager calls are made before the device observer is registered, so they have
            // already run when the first connected callback arrives.
            PaymentSdkManager.init(context)
            AntAiSdkManager.release(context)
            registerDeviceObserver(context)
            // The isRegistered check lets init run more than once without registering the
            // companion with the event bus twice.
            if (!EventBus.getDefault()
                    .isRegistered(this)
            ) {
                EventBus.getDefault().register(this)
            }
        }

        /**
         * 单独初始化支付宝Ant Ai SDK
         *
         */
        fun initAntAiSdk() {
            LogUtils.info(TAG, "initAntAiSdk ")
            // Returns without action when no config can be built, e.g. before any brand-info reply
            // has filled payLoad.
            val sdkConfig = buildSdkConfigModel() ?: return
            try {
                // Uses the application context, because this method takes no Context.
                AntAiSdkManager.initSdk(WowApp.getApplication(), sdkConfig)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error(TAG, "initAntAiSdk: initAntAiSdk error = ${e.message}")
            }
        }

        /**
         * 单独初始化支付宝支付sdk
         *
         */
        fun initPaymentSdk() {
            LogUtils.info(TAG, "initPaymentSdk ${PaymentCallbackManager.initStatus}")
            val sdkConfig = buildSdkConfigModel() ?: return

            try {
                PaymentSdkManager.initSdk(WowApp.getApplication(), sdkConfig)
                // INITED is set only after initSdk returns; if it throws, the status is left as it
                // was.
                PaymentCallbackManager.updateInitStatus(InitStatus.INITED)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.error(TAG, "initPaymentSdk: PaymentInitSdk error = ${e.message}")
            }
        }

        /**
         * 按需初始化支付宝Ant Ai SDK
         *
         */
        fun lazyLoadingAntAiSdk() {
            LogUtils.info(
                TAG,
                "lazyLoadingAntAiSdk  alipayGPassSwitch = $isGpassSwitch alipayPaymentSwitch = $isPaymentSwitch"
            )

            // The cases follow the switches. With both on, initSdk already started both SDKs. With
            // payment only, the AntAi SDK still needs starting. With payment off, both are started
            // here whatever the gpass switch says.
            when {
                // 如果支付和授权都启用，则不需要额外初始化
                isGpassSwitch && isPaymentSwitch -> LogUtils.debug(TAG," GPass & alipay already initialized")

                // 如果只启用支付，则初始化AntAi SDK
                isPaymentSwitch && !isGpassSwitch -> initAntAiSdk()

                // 其余情况，初始化支付SDK和AntAi SDK
                else -> {
                    initPaymentSdk()
                    initAntAiSdk()
                }
            }
        }
        /**
         * 按需初始化支付宝支付Sdk
         *
         */
        fun lazyLoadingPaymentSdk() {
            LogUtils.info(TAG, "lazyLoadingPaymentSdk alipayPaymentSwitch = $isPaymentSwitch")
            // With the payment switch on, initSdk has already started the payment SDK, so this
            // method starts it only when the switch is off.
            if (!isPaymentSwitch) {
                initPaymentSdk()
            }
        }

        /**
         * TTS开始播放
         */
        @Subscribe(
            tags = ["EVENT_BUS_TAG_AGIS_onStartPlayTTS"],
            threadMode = ThreadMode.MAIN
        )
        /**
         * Runs on the main thread for the start-play tag; ttsState and the report are updated
         * before the event is checked, so they change even when the event or its value is null.
         */
        fun onTtsStart(event: MessageEvent<Int?>?) {
            LogUtils.info(TAG, "onTTSStart")
            ttsState = 1
            AntAiReportUtil
                .reportEvent("OnTTSState", mutableMapOf("state" to "playing"))
            if (event != null && event.a() != null) {
                LogUtils.info(
                    TAG,
                    "onEventTTSStart:${event.a()}"
                )
                // The event value goes to AudioUtil as a string, and only when the callback
                // manager holds a token.
                if (PaymentCallbackManager.hasToken()) {
                    AudioUtil.handleTtsEvent(event.a().toString())
                }
            }
        }

        /**
         * TTS停止播放
         */
        @Subscribe(
            tags = ["EVENT_BUS_TAG_AGIS_onStopPlayTTS"],
            threadMode = ThreadMode.MAIN
        )
        /**
         * Mirrors onTtsStart: sets ttsState to 0, reports stopped and forwards the value under the
         * same token rule.
         */
        fun onTtsStop(event: MessageEvent<Int?>?) {
            LogUtils.info(TAG, "onTTSStop")
            ttsState = 0
            AntAiReportUtil
                .reportEvent("OnTTSState", mutableMapOf("state" to "stopped"))
            if (event != null && event.a() != null) {
                LogUtils.info(
                    TAG, "onEventTTSStop:${event.a()}"
                )
                if (PaymentCallbackManager.hasToken()) {
                    AudioUtil.handleTtsEvent(event.a().toString())
                }
            }
        }
    }
}
