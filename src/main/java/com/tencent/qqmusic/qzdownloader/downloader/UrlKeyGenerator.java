package com.tencent.qqmusic.qzdownloader.downloader;

import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;

/**
 * 该类定义了 Downloader 内部将 url 变换为 key 的一组方式，用于把相似的 url 聚合到相同的 key 上。
 */
public abstract class UrlKeyGenerator {

    private final static String httpPrefix = "http://";
    private final static String httpsPrefix = "https://";

    /**
     * 从 url 地址中排除掉域名，仅保留 web path
     */
    public final static UrlKeyGenerator despiteDomainGenerator = new GeneratorDespiteDomain();

    /**
     * 从 url 地址中排除掉域名，且排除掉 '#' 之后的部分
     */
    public final static UrlKeyGenerator despiteHashGenerator = new GeneratorDespiteHash();

    /**
     * 此方法实现生成一个 url 的 key 的方式
     *
     * @param url 输入 url 原值
     * @return 此 url 对应 key 值
     */
    public abstract String extractPath(String url);

    /**
     * 此方法通过自带的 key 计算策略，将输入的 url 进行变换，以做相似 url 的聚合目的
     *
     * @param url 输入的 url，一般是原始的
     * @return 输入的 url 的处理结果，一般为变换后的
     */
    public final String generateKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // Non-network urls are returned unchanged, so extractPath only sees urls that NetworkUtils
        // accepts.
        if (!NetworkUtils.isNetworkUrl(url)) {
            return url;
        }

        return extractPath(url);
    }

    /**
     * 从 url 地址中排除掉域名，仅保留 web path
     */
    private static class GeneratorDespiteDomain extends UrlKeyGenerator {

        @Override
        public String extractPath(String url) {
            int pathStartIdx = -1;

            if (startsWithIgnoreCase(url, httpPrefix)) {
                pathStartIdx = url.indexOf("/", httpPrefix.length());
            } else if (startsWithIgnoreCase(url, httpsPrefix)) {
                pathStartIdx = url.indexOf("/", httpsPrefix.length());
            } else {
                // With no known prefix, the path starts at the first slash anywhere in the string.
                pathStartIdx = url.indexOf("/");
            }

            if (pathStartIdx == -1) {
                // null means no path; Downloader.normalizeUrl then uses the raw url.
                return null;
            } else {
                return url.substring(pathStartIdx);
            }
        }
    }

    /**
     * 从 url 地址中排除掉域名，且排除掉 '#' 之后的部分
     */
    private static class GeneratorDespiteHash extends GeneratorDespiteDomain {

        private GeneratorDespiteHash() {
            super();
        }

        @Override
        public String extractPath(String url) {
            String path = super.extractPath(url);
            if (TextUtils.isEmpty(path)) {
                return path;
            }

            int hashIdx = path.indexOf('#');
            // The inherited path always starts with '/', so '#' is never at index 0. For example,
            // "/a#x" gives "/a".
            if (hashIdx > 0) {
                path = path.substring(0, hashIdx);
            }
            return path;
        }
    }

    private static boolean startsWithIgnoreCase(String string, String prefix) {
        // Same reference, including both null
        if (string == prefix) {
            return true;
        }

        if (string == null || prefix == null) {
            return false;
        }

        // Case-insensitive check; false when the string is shorter than the prefix.
        return string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
