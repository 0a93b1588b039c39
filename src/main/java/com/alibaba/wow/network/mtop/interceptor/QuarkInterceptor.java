/*
 * Requests whose host exactly equals one of a fixed set of hosts get the keys listed in their
 * uc_param_str query value added to the query, and all other requests are forwarded as they came.
 * intercept asks isQuarkDomain about chain.D(), then injectQuarkParams runs expandParamStr, which
 * cuts uc_param_str into two-character keys and asks getParamValue for each key the URL lacks. The
 * ut value goes through encrypt. The host list is static and filled once at class load, and it is
 * only read afterward.
 */
package com.alibaba.wow.network.mtop.interceptor;

import android.net.Uri;
import android.util.Base64;

import androidx.annotation.NonNull;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.security.SecuritySDK;
import com.uc.platform.base.PlatformInnerAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * 指定域名请求的参数注入拦截器：按 URL 中 uc_param_str 列出的参数名（fr、mt、pr、ut）补充查询参数
 */
public class QuarkInterceptor implements Interceptor {

    private static final String TAG = "QuarkInterceptor";

    /**
     * Hosts are compared by exact string equality with the parsed host, so a subdomain of a listed
     * host does not match.
     */
    private static final List<String> quarkDomains = new ArrayList<>(8);

    // 需要注入参数的域名
    static {
        quarkDomains.add("home.example");
        quarkDomains.add("review-one.example");
        quarkDomains.add("review-two.example");
        quarkDomains.add("staging.data.example");
        quarkDomains.add("data.example");
        quarkDomains.add("collect.internal.example");
        quarkDomains.add("id.internal.example");
    }

    /**
     * Encodes the bytes of the string in the default charset, runs them through
     * PlatformInnerAPI.encrypt and returns that result as Base64 with NO_WRAP, so there are no
     * line breaks. A null result, a thrown exception or a null input all lead to the empty string,
     * so callers never get null from here.
     */
    private String encrypt(String toEncrypt) {
        try {
            byte[] cryptBytes = PlatformInnerAPI.encrypt(toEncrypt.getBytes());
            if (cryptBytes != null) {
                String targetSign = Base64.encodeToString(cryptBytes, Base64.NO_WRAP);
                LogUtils.i(TAG, String.format("generateSignWG, targetSign:%s", targetSign));
                return targetSign;
            } else {
                LogUtils.e(TAG, "generateSignWG PlatformInnerAPI.encrypt method return null.");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, String.format("generateSignWG exception:%s", e.getMessage()));
        }
        return "";
    }

    // 把 uc_param_str 中每两个字符作为一个参数名，URL 中缺少的参数补充到 URL 上
    private String expandParamStr(String url) {
        Uri parsedUri = Uri.parse(url);

        String paramStr = parsedUri.getQueryParameter("uc_param_str");

        // With no uc_param_str, or an empty one, the original string is returned untouched and is
        // not even re-serialized through Uri.
        if (paramStr == null || paramStr.isEmpty()) {
            return url;
        }

        List<String> params = new ArrayList<>();

        final int step = 2;

        // Example: "frmtp" has length 5. It yields "fr" at i=0 and "mt" at i=2; at i=4 the test
        // 4+2 > 5 fails, so the lone "p" is dropped.
        for (int i = 0; i < paramStr.length(); i += step) {
            if (i + step <= paramStr.length()) {
                params.add(paramStr.substring(i, i + step));
            }
        }

        // Reached when uc_param_str is a single character and forms no full pair.
        if (params.isEmpty()) {
            return url;
        }

        // Taken from the original URI and not updated inside the loop. Existing values are
        // therefore never overwritten, but a key repeated in uc_param_str, such as "frfr" on a URL
        // without fr, is appended once for each occurrence.
        Set<String> existingKeys = parsedUri.getQueryParameterNames();

        Uri.Builder newUriBuilder = parsedUri.buildUpon();

        for (String key : params) {
            if (existingKeys.contains(key)) {
                // key 已存在，打印日志
                LogUtils.d(TAG, "Key " + key + " already exists");
                continue;
            }
            // Keys other than fr, pr, ut and mt are still appended, with an empty value.
            newUriBuilder.appendQueryParameter(key, getParamValue(key)); // 如果 key 不存在，添加参数
        }

        return newUriBuilder.build().toString();
    }

    // 根据 key 返回对应的 value
    private String getParamValue(String key) {
        switch (key) {
            case "fr":
                return "android";
            case "pr":
                return "qkglasses";
            case "ut":
                // Because encrypt swallows failures, a failed encryption gives an empty ut value
                // and throws no exception.
                return encrypt(WowApp.getUtdid());
            case "mt":
                return SecuritySDK.getUmid();
            default:
                return "";
        }
    }


    private Request injectQuarkParams(@NonNull Request request) {
        String url = request.q();

        // 1. 扩展 'uc_param_str' 字段中的参数
        String modifiedUrl = expandParamStr(url);

        // 2. 创建新的 Request 以更新 URL
        Request req = request.u().b0(modifiedUrl)
                .K();

        LogUtils.d(TAG, "Original URL: " + url);
        LogUtils.d(TAG, "Modified URL: " + modifiedUrl);

        return req;

    }


    /**
     * Returns false when the q() string is null or parses to a URI without a host, such as a
     * relative path.
     */
    private boolean isQuarkDomain(@NonNull Request request) {
        if (request.q() == null) {
            return false;
        }

        Uri uri = Uri.parse(request.q());
        String host = uri.getHost();
        if (host == null) {
            return false;
        }

        LogUtils.d(TAG, "host: " + host);

        return quarkDomains.contains(host);
    }

    @Override
    public Future intercept(Chain chain) {
        if (isQuarkDomain(chain.D())) {
            LogUtils.d(TAG, "hit quark domain, url:" + chain.D().q());
            Request request = injectQuarkParams(chain.D());

            // If the result is null, the code falls through to forwarding the unchanged chain.D().
            if (request != null) {
                return chain.a(request, chain.callback());
            }
        }
        return chain.a(chain.D(), chain.callback());
    }
}
