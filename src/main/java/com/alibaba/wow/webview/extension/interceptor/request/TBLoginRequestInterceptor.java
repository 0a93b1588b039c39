/*
 * Passes page URLs to the account service's Taobao login flow and intercepts those it accepts.
 * When the login callback reports success or failure, the page is reloaded. A failure sets an
 * instance flag that turns off all later interception by this instance.
 */
package com.alibaba.wow.webview.extension.interceptor.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.router.OService;
import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.Map;

public class TBLoginRequestInterceptor implements IWebRequestInterceptor {

    private static final String TAG = "TaobaoLoginRequestInterceptor";

    /**
     * 登录失败后不再拦截
     */
    private boolean loginFailed = false;

    @Override
    public boolean shouldInterceptUrl(@NonNull final ITMSPage tmsPage, @NonNull final String url) {
        return checkTaobaoLogin(tmsPage, url);
    }

    @Override
    public boolean shouldInterceptRequest(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request) {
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

    /**
     * 检查淘宝登录态，登录回调后刷新页面
     *
     * @param url 当前页面 URL
     * @return 是否拦截
     */
    private boolean checkTaobaoLogin(@NonNull final ITMSPage tmsPage, @NonNull final String url) {
        // Nothing resets the flag, so after one failed login this instance never intercepts again.
        if (loginFailed) {
            return false;
        }

        // A true result is returned as interception; the callback below reports the login outcome.
        if (OService.getService(AccountService.class).loginWithParams(url, null, null, new AccountService.TaobaoUccCallback() {
            @Override
            public void onFail(String type, int code, String json) {
                try {
                    // Set before reload, so if the reloaded URL passes through shouldInterceptUrl
                    // it is not sent to login again.
                    loginFailed = true;
                    tmsPage.reload(null);
                    WebLog.logDebug(TAG, "checkTaoBaoLogin onFail: " + tmsPage.e());
                } catch (Exception e) {
                    WebLog.logError(TAG, "checkTaoBaoLogin onFail error: " + e.getMessage());
                }
            }

            @Override
            public void onSuccess(String type, Map data) {
                try {
                    tmsPage.reload(null);
                    WebLog.logDebug(TAG, "checkTaoBaoLogin onSuccess: " + tmsPage.e());
                } catch (Exception e) {
                    WebLog.logError(TAG, "checkTaoBaoLogin onSuccess error: " + e.getMessage());
                }
            }
        })) {
            WebLog.logDebug(TAG, "checkTaoBaoLogin isIntercept: " + url);
            return true;
        }
        return false;
    }

}
