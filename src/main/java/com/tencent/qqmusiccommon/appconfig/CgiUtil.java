/*
 * Rewrites CGI addresses so their host points at the domain chosen for the current host type. The
 * host type and a user debug flag are kept in a SimpleSp file, and the debug flag is also cached
 * in a static field that is loaded once when the class is loaded. buildUrl extracts the host.
 * resolvePrefix looks the host up in DomainConfig's switch table and picks the test, debug or
 * custom entry for the host type. replaceHostFromIndex then joins the resulting prefix to the path
 * of the old URL.
 */
package com.tencent.qqmusiccommon.appconfig;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.flow.ConditionUtils;
import com.tencent.qqmusic.module.common.sp.SimpleSp;
import com.tencent.qqmusic.module.common.url.UrlUtil;
import com.tencent.qqmusiccommon.util.parser.GsonHelper;
import com.lordaren.cyclone.Cyclone;
import com.lordaren.cyclone.CycloneLog;
import com.lordaren.cyclone.builder.CycloneConfig;
import com.lordaren.cyclone.domain.DomainConfig;
import com.lordaren.cyclone.domain.DomainSwitchItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

public final class CgiUtil {
    private static final String TAG = "QQMusicCGIConfig";
    private static final String SP_FILE = "SP_CGI_CONFIG";
    private static final String KEY_USER_DEBUG = "SP_KEY_USER_DEBUG";//userDebug 用户调试模式
    private static final String KEY_HOST_TYPE = "SP_KEY_HOST_TYPE";

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    //主机代理域名前缀
    public static final int HOST_TYPE_0 = 0;
    public static final int HOST_TYPE_1 = 1;
    public static final int HOST_TYPE_2 = 2;
    public static final int HOST_TYPE_3 = 3;
    public static final int HOST_TYPE_4 = 4;
    public static final int HOST_TYPE_5 = 5;

    private static final SimpleSp sp = SimpleSp.get(SP_FILE, 4);

    //用户调试模式
    private static boolean userDebug;

    static {
        // setUserDebug also writes the value back to the preference file, so loading rewrites the
        // stored value unchanged.
        setUserDebug(sp.getBoolean(KEY_USER_DEBUG, false));
    }

    /**
     * 按主机类型取映射后的域名，其余类型从自定义表中查找
     */
    @Nullable
    public static String getMappedUrl(int hostType, DomainSwitchItem switchItem) {
        String ret;
        switch (hostType) {
            case HOST_TYPE_1:
                ret = switchItem.test;
                break;
            case HOST_TYPE_2:
                ret = switchItem.debug;
                break;
            default:
                ret = getMappedUrlCustom(hostType, switchItem);
                break;
        }
        return ret;
    }

    @Nullable
    private static String getMappedUrlCustom(int hostType, DomainSwitchItem switchItem) {
        Map<String, String> custom = switchItem.custom;
        if (custom == null) {
            return null;
        }
        return custom.get(String.valueOf(hostType));
    }

    /**
     * Returns 0 when no host type has been saved yet.
     */
    public static int getHostType() {
        return sp.getInt(KEY_HOST_TYPE, 0);
    }

    public static void init() {
    }

    /**
     * 是否打开用户调试模式
     */
    public static boolean isUserDebug() {
        return userDebug;
    }

    /**
     * 判断是否http请求，根据url的http前缀来区分
     *
     * @param url  http url
     * @return true if http url, else return false
     */
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX));
    }

    /**
     * An invalid Cgi (empty HTTPS address or disabled) gets its raw HTTPS address back with no
     * host rewrite.
     */
    public static String buildCgiUrl(Cgi cgi, final int hostType) {
        final String url = cgi.getHttpsUrl();
        if (!cgi.isValid()) {
            return url;
        }
        return buildUrl(url, hostType);
    }

    public static boolean matchesCondition(@NonNull Cgi cgi) {
        final CycloneConfig config = Cyclone.config;
        return ConditionUtils.equalsAny(cgi, config.musicuCgi, config.musicsCgi);
    }

    /**
     * 设置是否为用户调试模式
     *
     * @param userDebug true 为调试模式
     */
    public static void setUserDebug(boolean userDebug) {
        // The static field is updated before the preference write, so isUserDebug reflects the new
        // value right away.
        CgiUtil.userDebug = userDebug;
        sp.putBoolean(KEY_USER_DEBUG, userDebug);
    }

    /**
     * 设置主机代理域名前缀
     *
     * @param hostType 取值见 {@link HostType}
     */
    public static void setHostType(@HostType int hostType) {
        // The value is stored as given; nothing here limits it to the HostType constants.
        CycloneLog.instance.info(TAG, "[setHostType] " + hostType);
        sp.putInt(KEY_HOST_TYPE, hostType);
    }

    public static String buildUrl(String url, int hostType) {
        final String host = UrlUtil.extractHost(url);
        final String newPrefix = resolvePrefix(host, hostType);
        return replaceHost(url, newPrefix);
    }

    public static String replaceHost(String oldUrl, String newPrefix) {
        return replaceHostFromIndex(oldUrl, newPrefix, 0);
    }

    public static String replaceHostFromIndex(String oldUrl, String newPrefix, int start) {
        // resolvePrefix always returns a value ending in '/' through appendPathSeparator.
        if (!newPrefix.endsWith("/")) {
            throw new AssertionError("[newPrefix must and end with '/']");
        }
        final String prefix;
        if (oldUrl.startsWith("https")) {
            prefix = HTTPS_PREFIX;
        } else {
            prefix = HTTP_PREFIX;
        }
        final String withoutPrefixUrl = oldUrl.replace(prefix, "");
        // The search starts at start within the scheme-stripped string. For "a.com/cgi/x" it finds
        // index 5, and the text after it, "cgi/x", is appended to the new prefix.
        final int indexOfPath = withoutPrefixUrl.indexOf('/', start);
        if (indexOfPath > 0) {
            return prefix + newPrefix + withoutPrefixUrl.substring(indexOfPath + 1);
        } else {
            CycloneLog.instance.error(TAG, String.format("[can't found path for cgi: %s][return prefix: %s]", oldUrl, newPrefix));
            // When no '/' is found after the host, the path is dropped and only the scheme plus
            // the new prefix is returned.
            return prefix + newPrefix;
        }
    }

    public static String resolvePrefix(@NonNull final String from, int hostType) {
        // The switch table is keyed by the exact host string. A host that is missing from it keeps
        // its own name, and a log line is written only when the mapping changed the host.
        final DomainSwitchItem switchItem = DomainConfig.INSTANCE.getDomainSwitches().get(from);
        // 无映射时沿用原域名
        final String ret = switchItem != null
                ? GsonHelper.orDefault(getMappedUrl(hostType, switchItem), from)
                : from;
        if (!TextUtils.equals(from, ret)) {
            CycloneLog.instance.info(TAG, "[getPrefix] f:" + from + " t:" + ret);
        }
        return UrlUtil.appendPathSeparator(ret);
    }

    /**
     * With source retention these values are checked only by lint; at runtime any int can arrive,
     * and unknown types fall through to the custom map.
     */
    @IntDef({HOST_TYPE_0, HOST_TYPE_1, HOST_TYPE_2, HOST_TYPE_3, HOST_TYPE_4, HOST_TYPE_5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {
    }
}
