/*
 * Supplies the login agreement text as flows of SpannableString, built from a protocol config that
 * is cached in a companion StateFlow. Each public builder calls getProtocolConfig. If a config is
 * cached, it emits that config. Otherwise it emits a built-in default first, then makes one
 * network fetch limited to three seconds, and caches and emits any non-null result. Fetch failures
 * turn into null and build failures into the default, and ProtocolUtil turns the config flow into
 * displayed text.
 */
package com.alibaba.wow.login.protocol

import android.content.Context
import android.text.SpannableString

import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.utils.ProtocolUtil
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.Callback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn

class LoginProtocolManager {

    companion object {
        internal val apiService: ProtocolConfigApiService = Network.getService(ProtocolConfigApiService::class.java)

        const val TAG = "LoginProtocolManager"

        val instance = LoginProtocolManager()

        /**
         * Starts as null and is written only after a successful fetch. Because it lives in the
         * companion, every instance shares it, not just instance.
         */
        private val _configState = MutableStateFlow<ProtocolConfig?>(null)
        private var configState: StateFlow<ProtocolConfig?> = _configState

    }

    /**
     * Stays null until some fetch has succeeded.
     */
    val cacheConfig: ProtocolConfig?
        get() = configState.value

    private fun fetchProtocolInfo(context: Context) = flow<ProtocolConfig?> {
        val ctx = context.applicationContext
        val bizType = getBizType(ctx)
        // After 3000 ms this yields null and cancels the inner coroutine, which triggers
        // invokeOnCancellation to abort the call. The null is then emitted like a failure.
        withTimeoutOrNull(3000L){
            // If fetchProtocolConfig returns null, nothing is enqueued and the coroutine stays
            // suspended until the timeout produces null.
            suspendCancellableCoroutine<ProtocolConfig?> { cont ->
                val call: Call<ProtocolConfig>? = apiService.fetchProtocolConfig(bizType)

                cont.invokeOnCancellation {
                    call?.abort()
                }

                call?.enqueue(object : Callback<ProtocolConfig> {
                    override fun onSuccess(res: ProtocolConfig?) {
                        // Skips resuming once the timeout has cancelled the continuation.
                        // runCatching swallows the error a second resume would raise.
                        if (cont.isActive) {
                            runCatching {
                                cont.resume(res) { }
                            }
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        // Failure resumes with null, so callers cannot tell it apart from a
                        // timeout or from a null success body.
                        if (cont.isActive) {
                            runCatching {
                                cont.resume(null) { }
                            }
                        }
                        LogUtils.e(TAG, "fetchProtocolInfo onFailure errorCode: $errorCode, errorMessage: $errorMessage")
                    }
                })
            }
        }.also {
            emit(it)
        }

    }.catch {
        LogUtils.e(TAG, "fetchProtocolInfo onFailure ${it.message}")
        emit(null)
    }.flowOn(Dispatchers.IO)

    /**
     * The context is not read. The TEST environment mode selects the first id, and every other
     * mode selects the second.
     */
    private fun getBizType(context: Context): String {
        return if (WowApp.envMode == IAppInfo.EnvMode.TEST) {
            "30001129"
        } else "30001145"
    }

    private fun getProtocolConfig(context: Context) = flow<ProtocolConfig> {
        val cacheConfig = configState.value
        LogUtils.d(TAG, "getProtocolConfig cacheConfig: ${cacheConfig}")
        //如果有缓存
        if (cacheConfig != null) {
            emit(cacheConfig)
            // Ending the flow here means a cached config is never refreshed from the network by
            // this manager.
            return@flow
        }
        //啥也木有
        emit(getDefaultConfig())
        LogUtils.d(TAG, "getProtocolConfig emit defProtocol")
        // Takes the single value fetchProtocolInfo emits, which is null on failure or timeout.
        val netResult = fetchProtocolInfo(context).firstOrNull()
        LogUtils.d(TAG, "getProtocolConfig netResult: $netResult")
        //接口响应成功
        if (netResult != null && netResult is ProtocolConfig) {
            // tryEmit on a MutableStateFlow always succeeds, so later calls and cacheConfig see
            // this result.
            _configState.tryEmit(netResult)
            emit(netResult)
        }

    }.catch {
        LogUtils.e(TAG, "getProtocolConfig onFailure ${it.message}")
        // If the failure happens after the default was already emitted, collectors receive the
        // default a second time.
        emitAll(flowOf(getDefaultConfig()))
    }.flowOn(Dispatchers.IO)

    private fun getDefaultConfig(): ProtocolConfig {
        // Local fallback whose biz ids match the non-test value returned by getBizType.
        return ProtocolConfig(
            "30001145",
            "30001145",
            mutableListOf(
                ProtocolBean(
                    "7180",
                    "《用户协议》",
                    "20250623V1.0",
                    "https://terms.alicdn.com/legal-agreement/terms/c_platform_service_agreement/20250929104004998/20250929104004998.html"
                ),
                ProtocolBean(
                    "7181",
                    "《隐私政策》",
                    "20250623V1.0",
                    "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250929104841848/20250929104841848.html"
                )
            )
        )
    }

    /**
     * Each call builds a new cold flow. While the cache is empty, every collection, including
     * concurrent ones, starts its own fetch.
     */
    fun buildProtocolText(context: Context): Flow<SpannableString> {
        return ProtocolUtil.getPrivacyPolicyStr(context, getProtocolConfig(context))
    }

    fun buildProtocolTextWithLink(
        context: Context, protocolName: String?, protocolUrl: String?
    ): Flow<SpannableString> {
        // addProtocolByName applies the given name and url to the config flow before it is
        // formatted.
        return ProtocolUtil.getPrivacyPolicyStr(
            context, ProtocolUtil.addProtocolByName(
                getProtocolConfig(context), protocolName, protocolUrl
            )
        )
    }

    fun buildProtocolTextAlt(context: Context): Flow<SpannableString> {
        return ProtocolUtil.getDialogPolicyStr(context, getProtocolConfig(context))
    }

    fun buildProtocolTextAltWithLink(
        context: Context, protocolName: String?, protocolUrl: String?
    ): Flow<SpannableString> {
        return ProtocolUtil.getDialogPolicyStr(
            context, ProtocolUtil.addProtocolByName(
                getProtocolConfig(context), protocolName, protocolUrl
            )
        )
    }

    fun buildProtocolSpans(context: Context): Flow<SpannableString> {
        return ProtocolUtil.getManagePolicyStr(
            context, getProtocolConfig(context)
        )
    }

    fun buildProtocolSpansAlt(context: Context): Flow<SpannableString> {
        return ProtocolUtil.getDialogProtocolStr(
            context, getProtocolConfig(context)
        )
    }

}
