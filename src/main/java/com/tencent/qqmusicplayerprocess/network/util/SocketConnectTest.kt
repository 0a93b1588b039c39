/*
 * Tries a TCP connect to a literal IP address and reports whether it succeeded within the timeout.
 * The default port is 80 and the default timeout is 5000 ms.
 */
package com.tencent.qqmusicplayerprocess.network.util

import com.tencent.qqmusic.module.common.network.ip.IPValidator
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

internal object SocketConnectTest {
    /**
     * socket直连测试
     * @param ip [String] ip地址
     * @param port [Int]
     * @param timeout [Int]
     * @return Boolean ip地址通信是否正常
     */
    fun canConnect(ip: String?, port: Int = 80, timeout: Int = 5000): Boolean {
        if (ip == null) return false
        try {
            // Strings the validator rejects return false before any socket is created.
            if (!IPValidator.getInstance().isValid(ip)) return false
            val socket = Socket()
            val address = if (IPValidator.getInstance().isValidIPv4(ip)) {
                // ipv4
                InetAddress.getByName(ip)
            } else {
                // ipv6
                InetAddress.getByName(ip)
            }
            // The timeout covers only the connect. A refused or timed-out connect throws, and the
            // catch turns that into false.
            socket.connect(InetSocketAddress(address, port), timeout)
            // After connecting, input and output are shut down and the socket is closed. An
            // exception here also yields false.
            if (!socket.isInputShutdown) {
                socket.shutdownInput()
            }
            if (!socket.isOutputShutdown) {
                socket.shutdownOutput()
            }
            if (!socket.isClosed) {
                socket.close()
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
