/*
 * Connects the audio play channel to the QQ Music open SDK and tracks whether that connection is
 * live. connect() succeeds at once when the channel model reports a logged-in state. Otherwise it
 * shows an authorization dialog and logs in through the QQ Music app, then sends the outcome to
 * onConnectionSuccess or onConnectionFailed. A shared AtomicBoolean marks a completed connection;
 * it is set on success and cleared by disconnect(), by certain SDK business events and by the
 * logout broadcast. status() combines that flag with the SDK login state.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.Connector
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.qmsdk.exception.QMSDKError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isCancel
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isLoginOrInstallError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isQmAppNotInstalled
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isRequestConnectingQm
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.AudioThread
import com.alibaba.wow.audioplay.util.DeviceToast
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.failWith
import com.alibaba.wow.audioplay.util.failWithMessage
import com.alibaba.wow.audioplay.util.succeed
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import java.util.concurrent.atomic.AtomicBoolean

internal class QMSDKConnector(
    internal val channel: QMSDKChannel
) : BroadcastReceiver(), Connector, BusinessEventHandler {

    /**
     * Set only in onConnectionSuccess and cleared by disconnect and handle; status() needs both
     * this flag and the SDK login state to report CONNECTED.
     */
    private val connected = AtomicBoolean(false)

    /**
     * Emits the channel right away when logged in; otherwise fails with the login tip string, and
     * connect() treats that failure as the cue to recover by logging in.
     */
    private fun hasSDKLoginObservable(): ResultObservable<PlayChannel> {
        return ResultObservable.create {
            if (isSdkLogged()) {
                it.succeed(channel)
            } else {
                it.failWithMessage(StringResUtils.getString(R.string.login_qm_tip))
            }
        }
    }

    private fun isSdkLogged(): Boolean {
        return channel.model.loginState.isLogged
    }

    private fun onConnectionFailed(error: Throwable) {
        // The bind-failed toast is skipped for login or install errors, since those are handled
        // below by the install prompt or by treating the failure as a cancel.
        if (!error.isLoginOrInstallError()) {
            AudioPlayUtils.showBindFailedToast()
        }

        if (error.isQmAppNotInstalled()) {
            AudioPlayApm.logInfo("QMConn", "QQ音乐未安装，显示安装提示")
            // Posted to the main task handler so the install dialog is built there; if no activity
            // can be resolved, nothing is shown.
            MainTaskHandler.post { showInstallPrompt() }
        } else if (error.isCancel()) {
            AudioPlayApm.logInfo("QMConn", "用户取消登录")
        } else if (!error.isRequestConnectingQm()) {
            // 其他失败原因：关闭连接
            AudioPlayApm.logInfo("QMConn", "QQ音乐SDK连接失败，关闭连接. ${error.message}")
            // Any other failure, except a request-connecting error, reports a failed connect and
            // then calls disconnect(), which clears the flag and logs out of the SDK if it is
            // logged in.
            AudioPlayApm.reporter.reportConnect(false)
            disconnect()
        }
    }

    private fun showInstallPrompt() {
        AudioPlayUtils.resolveActivity(null)?.let {
            QMDialog(it).showInstall()
        }
    }

    private fun onConnectionSuccess(channel: PlayChannel) {
        // compareAndSet makes the steps below run once per connection; a second success while the
        // flag is already true, such as connect() called twice while logged in, returns early.
        if (!connected.compareAndSet(false, true)) {
            return
        }
        AudioPlayApm.logInfo("QMConn", "QQ音乐SDK连接登录成功.")
        // After reporting, the play mode is reloaded and pushed to the channel, and a LoginEvent
        // with code 1006 is passed to handle(); 1006 is not among the reconnect codes there, so it
        // only reaches the tracking manager.
        AudioPlayApm.reporter.reportConnect(true)

        // 连接成功后同步播放模式
        channel.playMode.reload().onSuccess { channel.onPlayModeChanged(it) }.subscribe()
        // 按登录事件处理一次
        handle(LoginEvent(1006))
    }

    private fun retryLoginIfPlaying() {
        // A null play state value counts as not playing.
        val isPlaying = channel.playState.value?.isPlaying == true

        // Reconnects only when playing and the account service reports a login; the subscribed
        // connect() result is handled by the success and failure hooks connect() installs.
        if (isPlaying && OService.getService(AccountService::class.java).isLogin) {
            DeviceToast.speak(QMSDKError.LOGIN_QM.tts)
            connect(WowApp.getApplication()).subscribe()
        }
        // release() runs on every call, after any reconnect was started.
        channel.release()
    }

    private fun trySDKLoginObservable(context: Context): ResultObservable<PlayChannel> {
        val activity = AudioPlayUtils.resolveActivity(context)

        // Without an activity neither the dialog nor the app login can run, so binding is reported
        // as failed and a LOGIN_QM failure is returned at once.
        if (activity == null) {
            AudioSLSLogUtils.reportAccountBind(AudioSLSLogUtils.BindResult.FAILURE)
            AudioPlayApm.logInfo("QMConn", "无法获取Activity，无法进行登录")
            return ResultObservable.create(QMSDKError.LOGIN_QM.failure<PlayChannel>())
        }

        return AudioThread.observe(1) { emitter ->
            val dialog = QMDialog(activity)
            // The observable completes only through the emitter: success after the app login
            // succeeds, failure when that login fails (with the SDK message, or the
            // qm_login_failed string if it is null) or when the authorization result carries an
            // exception.
            dialog.showAuth { result ->
                if (result.isSuccess) {
                    AudioPlayApm.logInfo("QMConn", "授权成功，开始登录QQ音乐")
                    OpenApiSDK.getLoginApi().loginWithQQMusicApp(activity) { success, msg ->
                        if (success) {
                            AudioSLSLogUtils.reportAccountBind(AudioSLSLogUtils.BindResult.SUCCESS)
                            AudioPlayApm.logInfo("QMConn", "QQ音乐登录成功")
                            // 登录成功后通知连接成功
                            emitter.succeed(channel)
                        } else {
                            AudioSLSLogUtils.reportAccountBind(AudioSLSLogUtils.BindResult.FAILURE)
                            AudioPlayApm.logInfo("QMConn", "QQ音乐登录失败: $msg")
                            emitter.failWithMessage(msg ?: StringResUtils.getString(R.string.qm_login_failed))
                        }
                    }
                }
                result.exceptionOrNull()?.let { e ->
                    AudioPlayApm.logInfo("QMConn", "授权失败: $e")
                    emitter.failWith(e)
                }
            }
        }
    }

    override fun connect(context: Context): ResultObservable<PlayChannel> {
        return hasSDKLoginObservable()
            .recovery {
                AudioPlayApm.logInfo("QMConn", "SDK未登录，检查QQ音乐是否安装")
                // This recovery runs only when hasSDKLoginObservable failed; if
                // QMSDKUtils.isLoggedIn() returns false it fails with QM_APP_NOT_INSTALL, which
                // onConnectionFailed turns into the install prompt, otherwise the login flow runs
                // and shows the bind-success toast on success.
                if (!QMSDKUtils.isLoggedIn()) {
                    AudioPlayApm.logInfo("QMConn", "QQ音乐未安装")
                    ResultObservable.failure(QMSDKError.QM_APP_NOT_INSTALL.exception())
                } else {
                    AudioPlayApm.logInfo("QMConn", "QQ音乐已安装，尝试登录")
                    trySDKLoginObservable(context)
                        .onSuccess { AudioPlayUtils.showBindSuccessToast() }
                }
            }
            .onSuccess(this::onConnectionSuccess)
            .onFailure(this::onConnectionFailed)
    }

    override fun disconnect() {
        // The flag is cleared before logout, so from here status() reports DISCONNECTED whatever
        // the SDK login state.
        connected.set(false)
        if (isSdkLogged()) {
            OpenApiSDK.getLoginApi().logout2()
            AudioPlayApm.logInfo("QMConn", "已登出QQ音乐SDK")
        } else {
            AudioPlayApm.logInfo("QMConn", "QQ音乐SDK未登录，无需登出")
        }
    }

    override fun handle(event: BaseBusinessEvent) {
        TLog.logv("AudioPlay", "QMConn", "Q音SDK更新事件 $event")
        // 这些事件重置连接状态并尝试重连
        if (setOf(1001, 1005, 1008).contains(event.code)) {
            connected.set(false)
            retryLoginIfPlaying()
        }

        QMETLTrackManager.onBusinessEvent(event)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action leaves the connection untouched.
        if (intent?.action == "account_state_login_out") {
            disconnect()
        }
    }

    override fun status(): Connector.Status {
        // For example, with the SDK logged in but the flag cleared by a reset event, this returns
        // DISCONNECTED.
        return if (isSdkLogged() && connected.get()) {
            Connector.Status.CONNECTED
        } else {
            Connector.Status.DISCONNECTED
        }
    }
}
