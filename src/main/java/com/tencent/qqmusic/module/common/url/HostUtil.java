/*
 * Helps with host strings that may be IP literals: IPv4 checks go straight to the shared
 * IPValidator, while IPv6 is handled both bare and inside square brackets, with bracketIPv6 and
 * stripBrackets converting between the two forms.
 */
package com.tencent.qqmusic.module.common.url;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.network.ip.IPValidator;

/**
 * 域名相关工具方法
 */
public class HostUtil {
    /**
     * 如果是ipv6则加上中括号([])。
     *
     * @param host host
     * @return 处理之后的host
     */
    public static String bracketIPv6(@Nullable String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        // Brackets are added only when the validator accepts the whole string as IPv6, so "::1"
        // becomes "[::1]".
        return IPValidator.getInstance().isValidIPv6(host) ? "[" + host + "]" : host;
    }

    /**
     * 判断是否是有效的x.x.x.x格式的ipv4地址或ipv6地址(可被中括号包裹)
     *
     * @param ip 域名或ip
     * @return true->合法 false->非法
     */
    public static boolean isValidIp(@Nullable String ip) {
        return isValidIPv42(ip) || isBracketedIPv6(ip);
    }

    /**
     * 判断是否是x.x.x.x格式的ipv4地址
     *
     * @param host ip
     * @return true->合法 false->非法
     */
    public static boolean isValidIPv42(@Nullable String host) {
        return !TextUtils.isEmpty(host) && IPValidator.getInstance().isValidIPv4(host);
    }

    // 去掉中括号后判断是否是ipv6地址
    public static boolean isBracketedIPv6(@Nullable String host) {
        // A bare IPv6 address also passes here, because stripBrackets returns a string without
        // brackets unchanged.
        return !TextUtils.isEmpty(host) && IPValidator.getInstance().isValidIPv6(stripBrackets(host));
    }

    /**
     * 去掉[]
     *
     * @param host ip或者host
     * @return 内容一样的ip/host 但是没有被中括号
     */
    public static String stripBrackets(@Nullable String host) {
        if (TextUtils.isEmpty(host)) {
            return host;
        }
        // The length check leaves "[]" as it is, so brackets are removed only around at least one
        // character: "[::1]" becomes "::1".
        return host.length() > 2 && host.startsWith("[") && host.endsWith("]") ? host.substring(1, host.length() - 1) : host;
    }
}
