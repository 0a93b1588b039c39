/*
 * Receives ACCS push messages and turns advertising messages into message hub cards, which it
 * passes to a fixed handler chain. A card is dispatched at once when the app is in the foreground,
 * or kept until the app returns there. Shared state lives in the companion: one cached card for
 * background arrivals and weak references to the current dialog and its context. showDialog closes
 * any earlier dialog before building a new one on the current activity, and each dialog's dismiss
 * listener clears the references only while that dialog is still the current one.
 * registerListeners must run before messages and foreground changes arrive; unregisterListeners
 * undoes both.
 */
package com.alibaba.wow.homeproxy.business.market

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.homeproxy.bean.interaction.MessageHubCardBean
import com.alibaba.wow.homeproxy.business.market.handler.AccsMessageHandler
import com.alibaba.wow.homeproxy.business.market.handler.ConditionMsgHandler
import com.alibaba.wow.homeproxy.business.market.handler.DefaultMsgHandler
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.alibaba.wow.push.accs.AccsCenter
import com.taobao.accs.base.TaoBaseService
import java.lang.ref.WeakReference

/**
 * Reached through instance; the private constructor keeps it to one object, and that object is
 * itself the foreground listener.
 */
class AccsMarketClient private constructor() : WowApp.ForeBackgroundListener() {

    companion object {
        private val TAG = "AccsMarketClient"

        /**
         * Only one card is cached, so a second background message replaces the first.
         */
        private var pendingCard: MessageHubCardBean? = null
        /**
         * Weak references, so a closed dialog or finished activity is not held here.
         */
        private var dialogRef: WeakReference<AccsMarketDialog>? = null
        private var contextRef: WeakReference<Context>? = null

        val instance: AccsMarketClient = AccsMarketClient()

        /**
         * Order matters: ConditionMsgHandler is asked first, and DefaultMsgHandler only if the
         * first declines.
         */
        private val handlers: List<AccsMessageHandler> = listOf(
            ConditionMsgHandler,
            DefaultMsgHandler
        )

        private fun releaseDialog(client: AccsMarketClient) {
            client.dismissAndClear()
        }

        private val accsListener = object : AccsCenter.AccsListener {
            // Messages of any other type are ignored, and any exception during parsing or dispatch
            // is caught and logged rather than leaving onData.
            override fun onData(serviceId: String?, userId: String?, dataId: String?, originDatas: JSONObject?, info: TaoBaseService.ExtraInfo?) {
                try {
                    LogUtils.d(TAG, "registerAccsListener onData: $originDatas")
                    val type = originDatas?.getString("type")

                    // Returns when the payload or its data object is missing, before any parsing.
                    if (originDatas == null || originDatas.getJSONObject("data") == null) {
                        return
                    }
                    // 处理alibaba.genie.advertising.message类型消息
                    if (type == "alibaba.genie.advertising.message") {
                        val messageData = originDatas.getJSONObject("data")
                        // The data object is parsed again from its string form into a card bean,
                        // and the card is dropped unless it has both a model and a button.
                        val authCard = JSON.parseObject(messageData?.toString(), MessageHubCardBean::class.java)
                        if (instance.isIncomplete(authCard)) {
                            LogUtils.d(TAG, "Invalid auth card")
                            return
                        }
                        // Debug and beta builds show a toast for each accepted card.
                        if (WowApp.isDebug() || WowApp.isBeta()) {
                            ToastUtils.showToast("收到弹窗消息!")
                        }

                        // Cards that arrive in the background are stored in pendingCard and later
                        // handed over by onForeground.
                        if (WowApp.isForeground()) {
                            // APP前台，直接显示弹窗
                            instance.dispatchToHandlers(authCard = authCard)
                        } else {
                            // APP后台，缓存消息
                            pendingCard = authCard
                            LogUtils.d(TAG, "APP not foreground, cache auth card")
                        }
                    }
                } catch (e: Throwable) {
                    LogUtils.e(TAG, "registerAccsListener error: ${e.message}")
                }

            }

            override fun onResponse(serviceId: String?, dataId: String?, errorCode: Int, response: ByteArray?, info: TaoBaseService.ExtraInfo?) {}

            override fun onSendData(serviceId: String?, dataId: String?, errorCode: Int, info: TaoBaseService.ExtraInfo?) {}
        }

    }

    /**
     * Dispatches the cached card once, then clears it so the next return to the foreground does
     * not dispatch it again.
     */
    override fun onForeground() {
        // APP进入前台时，检查是否有缓存的弹窗消息
        pendingCard?.let {
            HomeProxyLog.logDebug(
                TAG,
                "show cached dialog and clear cachedBgMessage"
            )
            instance.dispatchToHandlers(it)
        }
        pendingCard = null
    }

    private fun dismissAndClear() {
        dialogRef?.get()?.let {
            it.dismiss()
        }
        dialogRef = null
        contextRef = null
    }

    private fun obtainActivityContext(): Context? {
        val ctx = WowApp.getCurrentActivity()
        if (ctx == null || isContextInvalid(ctx)) {
            LogUtils.w(TAG, "No valid activity context available")
            return null
        }
        return ctx
    }

    /**
     * True when the card, its model or the model's button is null.
     */
    private fun isIncomplete(authCard: MessageHubCardBean?) =
        authCard?.model == null || authCard.model?.button == null

    /**
     * A null card is ignored. Handlers are tried in list order, and the loop stops at the first
     * one whose canHandle returns true, so at most one accepts a card; if none does, nothing is
     * logged.
     */
    private fun dispatchToHandlers(
        authCard: MessageHubCardBean?,
    ) {
        if (authCard == null) return

        for (handler in handlers) {
            if (handler.canHandle(authCard)) {
                LogUtils.d(TAG, "Handle auth card by $handler success")
                break
            }
        }
    }

    /**
     * Removes the old dialog's listener before dismissing it, so its detach callback cannot run
     * releaseDialog. Both references are then cleared, and any error is only logged.
     */
    private fun dismissCurrentDialog() {
        dialogRef?.get()?.let { existingDialog ->
            try {
                // 清除监听器
                existingDialog.setDismissListener(null as ((AccsMarketDialog) -> Unit)?)

                // 安全关闭弹窗
                if (existingDialog.isShowing) {
                    existingDialog.dismiss()
                }

                // 清理引用
                dialogRef = null
                contextRef = null
            } catch (e: Exception) {
                LogUtils.e("AccsMarketClient", "Error dismissing dialog: ${e.message}")
            }
        }
    }

    /**
     * Does nothing when there is no activity that is still alive.
     */
    fun showDialog(authCard: MessageHubCardBean) {
        val ctx = obtainActivityContext()
        if (ctx == null) {
            LogUtils.d(TAG, "No valid context available")
            return
        }

        // 关闭现有弹窗
        dismissCurrentDialog()
        // 创建并显示新弹窗
        val dialog = AccsMarketDialog(authCard, ctx)
        // The identity check means a dialog that has been replaced does not clear the newer
        // dialog's references when it detaches.
        val dismissHandler = fun(dialog: AccsMarketDialog) {
            if (dialogRef?.get() == dialog) releaseDialog(instance)
        }
        dialog.setDismissListener(dismissHandler)
        dialogRef = WeakReference(dialog)
        contextRef = WeakReference(ctx)

        // 检查上下文是否有效，若无效则取消弹窗
        if (isContextInvalid(ctx)) {
            LogUtils.w(TAG, "Context destroyed, skip show dialog")
            releaseDialog(instance)
            return
        }

        // 显示弹窗
        dialog.show()
    }

    /**
     * Both listeners are needed: ACCS delivers the messages, and foreground events release the
     * cached card.
     */
    fun registerListeners() {
        WowApp.addForeBackgroundListener(this)
        AccsCenter.getInstance().addListener(accsListener)
    }

    fun unregisterListeners() {
        WowApp.removeForeBackgroundListener(this)
        AccsCenter.getInstance().removeListener(accsListener)
    }
}
