/*
 * Receives push messages through the WowPush ACCS listener and turns selected ones into
 * NotificationMessageModel objects handed to one MessageListener. startListening builds the
 * callback and registers it, and each arrival is first gated on a logged-in user and a non-empty
 * device UUID. It is then routed by the screen-display setting. With display on, per-device
 * switches, the lock-screen dedup rule, system do-not-disturb and the push's subscription settings
 * decide forwarding. With display off, only subscription-name matching applies, and cloud config
 * is fetched first when none is stored; per-device settings come from a MessageSyncKVUtil built
 * from the device UUID for each message.
 */
package com.alibaba.wow.notification.source

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.notification.base.IMessageSource
import com.alibaba.wow.notification.base.MessageListener
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.model.NotificationMessageModel
import com.alibaba.wow.notification.model.WowAINotificationSetting
import com.alibaba.wow.notification.util.CloudConfigUtil
import com.alibaba.wow.notification.util.MessageSyncKVUtil
import com.alibaba.wow.notification.util.PackageToTypeUtil
import com.alibaba.wow.notification.util.SettingSyncDeviceUtil
import com.alibaba.wow.notification.util.TimeZoneUtil
import com.alibaba.wow.notification.util.UserInfoUtil
import com.alibaba.wow.push.WowPush
import com.alibaba.wow.push.bean.EventPushMsg
import com.alibaba.wow.push.bean.PushMsg
import com.alibaba.wow.push.callback.AccsMsgArrivedListener

class AccsMessageSource : IMessageSource {
    private val TAG = "AccsMessageSource"
    /**
     * Created only in startListening; stopListening reads it, so calling stop before start throws
     * UninitializedPropertyAccessException on this lateinit field.
     */
    private lateinit var accsMsgArrivedListener: AccsMsgArrivedListener
    /**
     * Single receiver of assembled messages; it is null before setMessageListener and after
     * stopListening, and then the safe call drops the message.
     */
    private var listener: MessageListener? = null

    /**
     * 组装ACCS消息并发送给监听者
     */
    private fun assembleAndSendAccsMsg(pushMsg: PushMsg, messageSyncKVUtil: MessageSyncKVUtil) {
        LogUtils.d(TAG, "assembleAccsMsgAndSend: $pushMsg")
        // A fresh model is built per push: the type is fixed to system, and title and content are
        // copied from the push.
        val message = NotificationMessageModel()
        message.messageType = "system"

        // 当前时间加上时区偏移
        message.timestamp = System.currentTimeMillis() + TimeZoneUtil.getCurrentOffset()

        val data: NotificationMessageModel.DataBean = NotificationMessageModel.DataBean()
        data.title = pushMsg.title
        data.content = pushMsg.text

        // App info and type use this application's own package name, so every forwarded push is
        // attributed to this app, not to any sender.
        val packageId = AppUtils.getAppPackageName(WowApp.getApplication())
        data.appInfo = NotificationMessageModel.DataBean.AppInfoBean(packageId, AppUtils.getAppName(WowApp.getApplication()))
        data.appInfo.type = PackageToTypeUtil.getType(packageId)
        data.priority = "Default"

        // Settings are looked up by that same package; display style falls back to CONCISE when
        // none is stored, and autoScreenOn copies autoSync.
        val wowAppSetting = messageSyncKVUtil.getAppSetting(packageId, false)

        val showStyle: String = wowAppSetting.displayStyle?.name ?: GlassNotificationDisplayStyle.CONCISE.name
        data.showStyle = showStyle
        data.autoScreenOn = wowAppSetting.autoSync

        message.data = data

        listener?.onMessage(message)
    }

    /**
     * 转发ACCS消息
     *
     * @param eventPushMsg
     * @param curDeviceUuid 当前连接设备的 UUID
     */
    private fun forwardAccsMsg(eventPushMsg: EventPushMsg, curDeviceUuid: String) {
        // A new helper scoped to the current device UUID, so every switch below is per device;
        // both master switches default to false, so a device with nothing stored forwards nothing.
        val messageSyncKVUtil = MessageSyncKVUtil(curDeviceUuid)
        val messageSyncEnabled: Boolean = messageSyncKVUtil.getBooleanWithDefault(
            "message_sync_enabled",
            false
        )
        if (!messageSyncEnabled) {
            LogUtils.i(TAG, "onAccsMsgArrived: MESSAGE_SYNC_ENABLED = false")
            return
        }
        val wowAppSyncAccsEnabled: Boolean = messageSyncKVUtil.getBooleanWithDefault(
            "app_sync_enabled",
            false
        )
        if (!wowAppSyncAccsEnabled) {
            LogUtils.i(TAG, "onAccsMsgArrived: KEY_APP_SYNC_ENABLED = false")
            return
        }

        // Filters run in order: sync switches, dedup, do-not-disturb; the first rejection ends
        // processing with only a log.
        val unrepeatFilterPass = unrepeatFilter(messageSyncKVUtil)
        if (!unrepeatFilterPass) {
            LogUtils.i(TAG, "onAccsMsgArrived: filtered by unRepeat Filter")
            return
        }

        val doNotDisturbFilterPass = doNotDisturbFilter()
        // Only an explicit true filters; null, meaning an unrecognised filter state or no
        // NotificationManager, lets the message through.
        if (doNotDisturbFilterPass == true) {
            LogUtils.i(TAG, "onAccsMsgArrived: filtered by system DoNotDisturb Filter")
            return
        }

        // 更新包名到 type 的映射
        PackageToTypeUtil.initMap(messageSyncKVUtil)

        // 取出当前工程对应的包名的配置
        val wowAppDetailSetting: AppSettingDetail =
            messageSyncKVUtil.getAppSetting(AppUtils.getAppPackageName(WowApp.getApplication()), false)

        // 取出 WowAINotificationSetting 的配置
        val wowAINotificationSetting = messageSyncKVUtil.wowAiSetting
        // Sending needs this app's setting enabled, non-null ext data with glassForward set, and a
        // subscription whose subscribeId matches and whose isEnable is true.
        if (!wowAppDetailSetting.enabled) {
            LogUtils.i(TAG, "wow app sync config: $wowAppDetailSetting")
        } else {
            val extData = eventPushMsg.pushMsg.exts?.data
            if (extData != null) {
                if (extData.glassForward) {
                    val pushSubscribe = wowAINotificationSetting?.subscribeVOS?.firstOrNull {
                        it.subscribeId == extData.subscribeId
                    }
                    LogUtils.i(
                        TAG,
                        "cur subscribeVOS config: $pushSubscribe"
                    )
                    // 判断是否开启
                    if (pushSubscribe?.isEnable == true) {
                        val pushMsg = eventPushMsg.pushMsg
                        assembleAndSendAccsMsg(pushMsg, messageSyncKVUtil)
                        return
                    } else if (pushSubscribe == null) {
                        LogUtils.d(TAG, "onAccsMsgArrived: no subscribeVOS config match")
                        return
                    }
                }
                // Reached when glassForward is false or the matched subscription is disabled; both
                // cases only log and nothing is sent.
                LogUtils.i(
                    TAG,
                    "glassForword is " + extData.glassForward + "，extData: " + extData
                )
            }
        }
    }

    /**
     * 去重过滤器: 开启去重时只转发锁屏状态下的消息
     * @return true 表示消息可以转发
     */
    private fun unrepeatFilter(messageSyncKVUtil: MessageSyncKVUtil): Boolean {
        val unRepeatEnabled = messageSyncKVUtil.getBooleanWithDefault(
            "message_unrepeat_enabled", false)
        val isScreenLocked: Boolean = isScreenLocked()
        LogUtils.d(TAG, "forwordAccsMsg: unRepeatEnabled = $unRepeatEnabled, isScreenLocked = $isScreenLocked")
        // Truth table: dedup on and locked passes, dedup off passes whatever the lock state, dedup
        // on and unlocked is filtered; for example a push arriving while the phone is unlocked
        // with dedup on is dropped.
        if (unRepeatEnabled && isScreenLocked) {
            return true // 去重 且 锁屏，只转发锁屏时的消息
        }
        if (!unRepeatEnabled) {
            return true // 不开启去重才转发
        }
        return false // 不满足上述任一 直接过滤该消息
    }

    /**
     * Called only from noDisplayLogic: a push is sent solely when its subscribeId matches a
     * subscription whose name equals the literal below, and neither the enable flag nor
     * glassForward is checked.
     */
    private fun handleExtData(
        eventPushMsg: EventPushMsg,
        messageSyncKVUtil: MessageSyncKVUtil,
        subscribevos: WowAINotificationSetting?
    ) {
        LogUtils.i(TAG, "handleExtData: eventPushMsg = $eventPushMsg, subscribevos = $subscribevos")
        val extData = eventPushMsg.pushMsg.exts?.data
        // Null ext data, a null setting or no matching subscribeId all end without sending.
        if (extData != null) {
            val pushSubscribe = subscribevos?.subscribeVOS?.firstOrNull {
                it.subscribeId == extData.subscribeId
            }
            LogUtils.i(
                TAG,
                "hit subscribeVOS config: $pushSubscribe"
            )

            // 仅转发日程提醒
            if ("日程提醒" == pushSubscribe?.name) {
                val pushMsg = eventPushMsg.pushMsg
                assembleAndSendAccsMsg(pushMsg, messageSyncKVUtil)
            } else if (pushSubscribe == null) {
                LogUtils.d(TAG, "onAccsMsgArrived: no subscribeVOS config match")
            }
        }
    }

    private fun initAccsListener() {
        LogUtils.d(TAG, "initAccsListener: ")
        // Each call replaces the stored instance, and stopListening removes only the instance
        // currently stored.
        accsMsgArrivedListener =
            AccsMsgArrivedListener { eventPushMsg -> onAccsMsgArrived(eventPushMsg) }
    }

    private fun onAccsMsgArrived(eventPushMsg: EventPushMsg) {
        LogUtils.d(TAG, "onAccsMsgArrived: eventPushMsg ")
        // Guards in order: logged-in user, then non-empty device UUID; failing either drops the
        // push with only a log.
        val userLoggedIn: Boolean = UserInfoUtil.isUserLoggedIn()
        if (!userLoggedIn) {
            LogUtils.i(TAG, "onAccsMsgArrived: userId is null or not login")
            return
        }
        val curDeviceUuid = RuntimeAPI.getDeviceInfo().UUID
        if (TextUtils.isEmpty(curDeviceUuid)) {
            LogUtils.i(TAG, "onAccsMsgArrived: curConnectedDeviceUuid is null")
            return
        }
        val isScreenDisplayEnabled: Boolean =
            SettingSyncDeviceUtil.isScreenDisplayEnabled()
        // The screen-display setting picks the path: the full filter chain in forwardAccsMsg, or
        // subscription matching alone in noDisplayLogic.
        if (isScreenDisplayEnabled) {
            forwardAccsMsg(eventPushMsg, curDeviceUuid)
        } else {
            noDisplayLogic(eventPushMsg, curDeviceUuid)
        }
    }

    /**
     * 获取当前系统的系统勿扰模式设置
     * @return true表示系统勿扰模式开启，false表示系统勿扰模式关闭，null表示无法判断
     */
    private fun doNotDisturbFilter(): Boolean? {
        // Mapping: ALL gives false; PRIORITY, NONE and ALARMS give true; any other value, or a
        // missing service, leaves null.
        var isDoNotDisturb: Boolean? = null
        val mNotificationManager: NotificationManager? =
            WowApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (mNotificationManager != null) {
            val currentInterruptionFilter: Int = mNotificationManager.getCurrentInterruptionFilter()
            if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL) {
                LogUtils.d(TAG, "isDoNotDisturb: INTERRUPTION_FILTER_ALL")
                isDoNotDisturb = false
            } else if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY) {
                LogUtils.d(TAG, "isDoNotDisturb: INTERRUPTION_FILTER_PRIORITY")
                isDoNotDisturb = true
            } else if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE) {
                LogUtils.d(TAG, "isDoNotDisturb: INTERRUPTION_FILTER_NONE")
                isDoNotDisturb = true
            } else if (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS) {
                LogUtils.d(TAG, "isDoNotDisturb: INTERRUPTION_FILTER_ALARMS")
                isDoNotDisturb = true
            }
        }
        return isDoNotDisturb
    }

    /**
     * 检测当前是否处于锁屏状态
     */
    private fun isScreenLocked(): Boolean {
        val keyguardManager: KeyguardManager =
            WowApp.getApplication().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Reflects the keyguard state at the moment the push arrives.
        return keyguardManager.isKeyguardLocked
    }

    /**
     * 如果显示开关没打开，逻辑处理: 处理无显示时的数据
     */
    private fun noDisplayLogic(eventPushMsg: EventPushMsg, curDeviceUuid: String) {
        LogUtils.i(TAG, "noDisplayLogic: ")
        // Unlike forwardAccsMsg, no sync switches, dedup or do-not-disturb checks apply on this
        // path.
        val messageSyncKVUtil = MessageSyncKVUtil(curDeviceUuid)

        // 更新包名到 type 的映射
        PackageToTypeUtil.initMap(messageSyncKVUtil)
        var subscribevos: WowAINotificationSetting? = messageSyncKVUtil.wowAiSetting
        // With nothing stored locally, cloud config is requested and the setting is re-read inside
        // the callback, so this push is handled only through that callback; if the setting is
        // still null there, handleExtData finds no match.
        if (subscribevos == null) {
            LogUtils.d(TAG, "noDisplayLogic: local subscribevos is null")
            CloudConfigUtil.requestMtop(
                curDeviceUuid, WowApp.getApplication(), messageSyncKVUtil
            ) {
                LogUtils.i(TAG, "onAccsMsgArrived: requestMtop succeed")
                subscribevos = messageSyncKVUtil.wowAiSetting
                handleExtData(eventPushMsg, messageSyncKVUtil, subscribevos)
            }
        } else {
            LogUtils.d(TAG, "subscribevos: $subscribevos")
            handleExtData(eventPushMsg, messageSyncKVUtil, subscribevos)
        }
    }

    override fun setMessageListener(listener: MessageListener) {
        // Replaces any earlier listener, so only the latest one receives messages.
        this.listener = listener
    }

    override fun startListening() {
        // Building the callback first is what initialises the lateinit field that registration and
        // later removal both read.
        initAccsListener()
        WowPush.getInstance().addAccsListener(accsMsgArrivedListener)
    }

    override fun stopListening() {
        WowPush.getInstance().removeAccsListener(accsMsgArrivedListener)
        // Cleared so that a message still in flight reaches no one through listener?.onMessage.
        listener = null
    }
}
