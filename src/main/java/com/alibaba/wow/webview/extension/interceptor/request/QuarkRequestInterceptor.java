/*
 * Rewrites requests to a fixed set of search hosts by appending the query parameters named in
 * their uc_param_str value. Each value comes from a device identifier or a constant.
 * shouldInterceptRequest checks the host, changes the request URL in place and still returns
 * false, so the request goes on with the new URL rather than being claimed.
 */
package com.alibaba.wow.webview.extension.interceptor.request;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.security.SecuritySDK;
import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class QuarkRequestInterceptor implements IWebRequestInterceptor {

    /**
     * Exact host names checked with List.contains, so subdomains of these hosts are not matched.
     */
    private static final List<String> quarkHosts = new ArrayList<>(8);
    private static final String TAG = "QuarkRequestInterceptor";

    static {
        quarkHosts.add("b.search.example");
        quarkHosts.add("appeal.search.example");
        quarkHosts.add("appeal.mysearch.example");
        quarkHosts.add("coral2-pre.search.example");
        quarkHosts.add("coral2.search.example");
        quarkHosts.add("coralnew.browser.example");
        quarkHosts.add("id-open.browser.example");
    }

    private Uri appendUcParams(Uri url) {
        String ucParamStr = url.getQueryParameter("uc_param_str");
        // An absent or empty list leaves the URL unchanged.
        if (ucParamStr == null || ucParamStr.isEmpty()) {
            return url;
        }
        // uc_param_str 由两个字符一组的参数名拼接而成
        List<String> ucParams = new ArrayList<>();
        // Reads two-character names, e.g. "utfr" gives ut and fr. An odd trailing character, like
        // the x in "utx", is dropped by the break.
        for (int i = 0; i < ucParamStr.length(); i = i + 2) {
            if ((i + 2) > ucParamStr.length()) {
                break;
            }
            ucParams.add(ucParamStr.substring(i, i + 2));
        }
        // Reached when uc_param_str is a single character.
        if (ucParams.isEmpty()) {
            return url;
        }
        Set<String> existingParams = url.getQueryParameterNames();
        Uri.Builder urlBuilder = url.buildUpon();

        for (String param : ucParams) {
            // Names already in the query keep their existing values and are not appended twice.
            if (existingParams.contains(param)) {
                LogUtils.d(TAG, "Key " + param + " already exists");
                continue;
            }

            String paramValue = resolveParamValue(param);
            // Unknown names are still appended, with the empty value resolveParamValue returns for
            // them.
            urlBuilder.appendQueryParameter(param, paramValue);
        }

        return urlBuilder.build();
    }

    /**
     * Maps ut to the utdid, mt to the security SDK umid, fr to the platform name and pr to a
     * product tag; any other name yields an empty string.
     */
    private String resolveParamValue(String param) {
        String paramValue;
        switch (param) {
            case "ut":
                paramValue = WowApp.getUtdid();
                break;
            case "mt":
                paramValue = SecuritySDK.getUmid();
                break;
            case "fr":
                paramValue = "android";
                break;
            case "pr":
                paramValue = "qkglasses";
                break;
            default:
                paramValue = "";
        }
        return paramValue;
    }

    private void rewriteRequestUrl(@NonNull WebResourceRequest request) {
        Uri originalUrl = request.getUrl();
        Uri modifiedUrl = appendUcParams(originalUrl);
        // Setting the URL on the request object is how the rewrite reaches the outgoing request.
        request.setUrl(modifiedUrl);
        LogUtils.d(TAG, "Original URL: " + originalUrl.toString());
        LogUtils.d(TAG, "Modified URL: " + modifiedUrl.toString());
    }

    private boolean isQuarkHost(@NonNull WebResourceRequest request) {
        if (request.getUrl() == null) {
            return false;
        }
        String host = request.getUrl().getHost();
        if (host == null) {
            return false;
        }
        LogUtils.d(TAG, "host: " + host);
        return quarkHosts.contains(host);
    }

    @Override
    public boolean shouldInterceptUrl(@NonNull ITMSPage tmsPage, @NonNull String url) {
        return false;
    }

    @Override
    public boolean shouldInterceptRequest(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request) {
        if (isQuarkHost(request)) {
            rewriteRequestUrl(request);
        }
        return false;
    }

    @Override
    public boolean shouldInterceptResponse(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request, @Nullable WebResourceResponse response) {
        return false;
    }

    @Override
    public int priority() {
        return 0;
    }
}
