/*
 * Reports whether the device has a usable IPv6 address, either by walking the network interfaces
 * that are up or by reading the active connection's link properties through reflection. Both ways
 * skip wildcard, link-local and loopback addresses, pass the rest to IPValidator, and return false
 * on any exception instead of throwing.
 */
package com.tencent.qqmusic.module.common.network.ip

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import androidx.annotation.NonNull
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import java.net.InetAddress

/**
 * 检测ip类型的工具类
 */
object IPTypeUtils {


    /**
     * 判断地址是否是本地或回环地址
     */
    private fun isLocalOrLoopback(inetAddr: InetAddress): Boolean {
        return inetAddr.isAnyLocalAddress || inetAddr.isLinkLocalAddress || inetAddr.isLoopbackAddress
    }


    /**
     * 遍历网络接口，找到IPV6 地址
     * 如果接口地址含有 % 则截取后再校验是否为IPV6 地址
     */
    fun hasIpv6Address(): Boolean {
        try {
            val interfaces = PrivacyAdditionalProxy.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val intf = interfaces.nextElement()
                if (!intf.isUp) continue
                for (ifAddr in intf.interfaceAddresses) {
                    val inetAddr = ifAddr.address
                    if (isLocalOrLoopback(inetAddr)) continue
                    var address = inetAddr.hostAddress
                    // Scoped IPv6 text can end in a zone suffix such as 2001:db8::1%wlan0, which
                    // is cut off before validation; the percent > 0 check leaves strings without a
                    // zone unchanged.
                    val percent = address.indexOf('%')
                    if (percent > 0) {
                        address = address.substring(0, percent)
                    }
                    if (IPValidator.getInstance().isValidIPv6(address)) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }
        return false
    }

    /**
     * 通过 LinkProperties 检查 IPV6
     */
    @SuppressLint("DiscouragedPrivateApi")
    fun hasIpv6ViaLinkProperties(@NonNull context: Context): Boolean {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // getActiveLinkProperties and getAllAddresses are reached by reflection; if either is
            // missing or blocked, the exception is caught and false is returned.
            val getActiveLPMethod = ConnectivityManager::class.java.getDeclaredMethod("getActiveLinkProperties")
            // With no active network this is null, and the method reports no IPv6.
            val lp = getActiveLPMethod.invoke(cm) ?: return false
            val getAddressesMethod = LinkProperties::class.java.getDeclaredMethod("getAllAddresses")
            val addrs = getAddressesMethod.invoke(lp) as List<InetAddress>
            for (addr in addrs) {
                if (isLocalOrLoopback(addr)) continue
                if (IPValidator.getInstance().isValidIPv6(addr.hostAddress)) {
                    return true
                }
            }
        } catch (e: Exception) {
            // 忽略异常
        }
        return false
    }


}
