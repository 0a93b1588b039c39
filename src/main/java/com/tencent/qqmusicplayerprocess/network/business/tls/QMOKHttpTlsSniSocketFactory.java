/*
 * SSL socket factory for OkHttp that layers TLS over an existing socket, using the hostname fixed
 * at construction for SNI and for certificate hostname checks instead of the host passed in. The
 * layered createSocket builds the socket with Android's SSLCertificateSocketFactory, enables every
 * supported protocol and sets the SNI hostname. It then verifies the session with OkHttp's
 * hostname verifier and closes the socket if that fails. The other createSocket overloads log a
 * warning and return null, and the cipher-suite queries return empty arrays.
 */
package com.tencent.qqmusicplayerprocess.network.business.tls;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lordaren.cyclone.CycloneLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 用于OKHttp的SSL链接建立工厂
 * 主要为:
 * 1. 仅支持在已有Socket上创建连接
 * 2. 使用Android默认API建立SSLSocket
 * 3. 设置SSLSocket的hostname作为证书校验的域名
 */
public class QMOKHttpTlsSniSocketFactory extends SSLSocketFactory {
    private static final String TAG = "QMOKHttpTlsSniSocketFactory";

    /**
     * Name sent for SNI and checked against the certificate; equals and hashCode are also based on
     * it.
     */
    private final String hostname;

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // getDefault(0) returns the platform factory with a handshake timeout of 0, which this API
        // treats as no timeout.
        SSLCertificateSocketFactory sslCertificateSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        // The stored hostname, not host, is passed in, so the SSL layer sees the configured name
        // whatever host OkHttp supplies.
        SSLSocket sslSocket = (SSLSocket) sslCertificateSocketFactory.createSocket(socket, hostname, port, autoClose);
        String[] supportedProtocols = sslSocket.getSupportedProtocols();
        sslSocket.setEnabledProtocols(supportedProtocols);

        String logInfo = "[createSocket] link:" + host + " verify:" + hostname;
        CycloneLog.instance.info(TAG, logInfo);
        // SNI is set before getSession below, which starts the handshake if it has not run yet.
        sslCertificateSocketFactory.setHostname(sslSocket, hostname);

        SSLSession sslSession = sslSocket.getSession();
        // A null hostname, a null session or a name mismatch closes the socket and throws, so this
        // method returns no socket that failed the check.
        if (hostname == null || sslSession == null || !OkHostnameVerifier.INSTANCE.verify(hostname, sslSession)) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("[createSocket] Customized cannot verify hostname: " + hostname);
        }

        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port) {
        CycloneLog.instance.warn(TAG, "[createSocket] not support with host and port, return null");
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        CycloneLog.instance.warn(TAG, "[createSocket] not support with host, port, localHost and localPort, return null");
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        CycloneLog.instance.warn(TAG, "[createSocket] not support with InetAddress and port, return null");
        return null;
    }

    @Override
    public Socket createSocket(java.net.InetAddress address, int port,
                               java.net.InetAddress localAddress,
                               int localPort) {
        CycloneLog.instance.warn(TAG, "[createSocket] not support with address, host, localAddress and localPort, return null");
        return null;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // No cipher suites are reported here; the created socket keeps the ones its platform
        // factory gives it.
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    public QMOKHttpTlsSniSocketFactory(@NonNull String hostname) {
        this.hostname = hostname;
    }

    @Override
    public boolean equals(Object obj) {
        // An empty or null hostname on either side makes the factory unequal to everything, itself
        // included.
        if (TextUtils.isEmpty(hostname) || !(obj instanceof QMOKHttpTlsSniSocketFactory)) {
            return false;
        } else {
            String targetHostname = ((QMOKHttpTlsSniSocketFactory) obj).hostname;
            if (TextUtils.isEmpty(targetHostname)) {
                return false;
            } else {
                return this.hostname.equals(targetHostname);
            }
        }
    }

    @Override
    public int hashCode() {
        // Equal factories share a hostname, so hashing it keeps hashCode consistent with equals; a
        // null hostname hashes to 0.
        return hostname == null ? 0 : hostname.hashCode();
    }
}
