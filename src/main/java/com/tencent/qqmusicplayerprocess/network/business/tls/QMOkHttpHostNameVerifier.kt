package com.tencent.qqmusicplayerprocess.network.business.tls

import android.text.TextUtils
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * 使用构造时传入的 host 而不是连接的 hostname 校验证书
 */
class QMOkHttpHostNameVerifier(private val host: String) : HostnameVerifier {

    /**
     * An empty host never equals anything, not even the same instance.
     */
    override fun equals(obj: Any?): Boolean {
        if (!TextUtils.isEmpty(host) && obj is QMOkHttpHostNameVerifier) {
            val otherHost = obj.host
            if (!TextUtils.isEmpty(otherHost)) {
                return host == otherHost
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return host.hashCode()
    }

    /**
     * The hostname argument is ignored. The certificate is checked against the host given at
     * construction, and a null session always fails.
     */
    override fun verify(hostname: String?, sslSession: SSLSession?): Boolean {
        return if (sslSession != null) {
            OkHostnameVerifier.verify(host, sslSession)
        } else {
            false
        }
    }
}
