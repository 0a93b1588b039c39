package com.tencent.qqmusic.qplayer.logininfo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.qplayer.R
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

class LoginHandlerActivity : Activity() {

    /**
     * Set only when startActivity in jumpToQQ does not throw; onStop reads it to finish this page
     * once it goes to the background.
     */
    private var launchedQQ = false

    private fun jumpToQQ(url: String?) {
        QLog.logDebug(TAG, "jump qq $url")

        try {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url ?: "")
            )
            intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(intent)
            // An ActivityNotFoundException shows an install-QQ toast, and any other exception is
            // only logged; in both cases this flag stays false.
            launchedQQ = true
        } catch (e: ActivityNotFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/logininfo/LoginHandlerActivity", "jumpQQClient")
            Toast.makeText(this, "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/logininfo/LoginHandlerActivity", "jumpQQClient")
            QLog.logWarn(TAG, "jump qq failed", e)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadLoginPage(url: String) {
        setContentView(R.layout.activity_openapisdk_web)
        val wv = findViewById<WebView>(R.id.web)
        val webSettings: WebSettings = wv.settings
        webSettings.javaScriptEnabled = true

        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url.startsWith("wtloginmqq://")) {
                    jumpToQQ(url)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString()

                if (url != null && url.startsWith("wtloginmqq://")) {
                    jumpToQQ(url)
                    return true
                }
                return false
            }
        }
        wv.loadUrl(url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 没有intent或未指定组件时直接finish
        if (intent == null || intent.component == null) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        QLog.logDebug(TAG, "onNewIntent, data=${intent?.data}")
        // onResume reads getIntent(), so without replacing it a reused instance would act on the
        // old data.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        try {
            QLog.logDebug(TAG, "onResume, data=${getIntent()?.data} $this")

            if (!OpenApiSDK.isInitialized()) {
                QLog.logInfo(TAG, "sdk not init, launch main page")
                // getLaunchIntentForPackage may return null; then nothing is started, but the data
                // is still saved and the delayed finish still runs.
                val intent = packageManager.getLaunchIntentForPackage(packageName)
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

                // 记录SDK未初始化时收到的数据，待之后上报
                getSharedPreferences("qqmusicplayer", MODE_PRIVATE).edit()
                    .putString(sdkNotInitKey, getIntent()?.dataString)
                    .apply()

                val activity = this
                // The finish is posted 3000 ms later on the main looper, and the return below
                // skips all login handling on this path.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        activity.finish()
                    },
                    3000
                )

                return
            }

            val url = pendingUrl
            // pendingUrl is reset to empty right after loading, so the page loads at most once; a
            // later resume falls through to handleReturnLogin.
            if (!TextUtils.isEmpty(url)) {
                loadLoginPage(url)
                pendingUrl = ""
            } else {
                LoginHelper.handleReturnLogin(intent)
                finish()
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/logininfo/LoginHandlerActivity", "onResume")
            QLog.logWarn(TAG, "onResume error", t)
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // 已经拉起QQ后，页面退到后台时直接结束
        if (launchedQQ) {
            finish()
        }
    }

    companion object {
        private const val TAG: String = "@@@LoginHandlerActivity"

        const val KEY_ENCRYPT_DATA = "encrypt_data"

        /**
         * Process-wide state shared by all instances; a non-empty value means "load this page" on
         * the next onResume.
         */
        var pendingUrl = ""

        private const val sdkNotInitKey = "KEY_SDK_NOT_INIT"

        /**
         * Reports the data saved while the SDK was uninitialized, then writes null, so each saved
         * record is reported only once.
         */
        fun reportSdkNotInit(context: Context) {
            val preferences = context.getSharedPreferences("qqmusicplayer", Context.MODE_PRIVATE)
            val data = preferences.getString(sdkNotInitKey, null)
            if (data != null) {
                QLog.logInfo(TAG, "report sdk not init, data=$data")
                LoginReport(AuthType.QQ, LoginError.SDKNotInit, false, data).report()
                preferences.edit().putString(sdkNotInitKey, null).apply()
            }
        }
    }
}
