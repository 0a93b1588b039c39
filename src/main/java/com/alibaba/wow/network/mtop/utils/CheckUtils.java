/*
 * Static checks on MTOP results: one over the raw MtopResponse, one over the deserialized
 * WowMTopResponse, and classifiers for auth failure and for an empty business model. Each check
 * logs why it rejected a response and returns a boolean without throwing.
 */
package com.alibaba.wow.network.mtop.utils;

import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.StringUtils;
import com.alibaba.wow.commonservice.AccountService;
import com.alibaba.wow.network.mtop.data.WowMTopResponse;
import com.alibaba.wow.router.OService;

import java.util.Objects;

import mtopsdk.mtop.domain.MtopResponse;

public class CheckUtils {

    private static final String TAG = "MtopCheck";
    private static final String AUTH_PARAM_MISSING = "FAIL_BIZ_AUTH_PARAM_MISSING";
    private static final String AUTH_PARAM_ILLEGAL = "FAIL_BIZ_AUTH_PARAM_ILLEGAL";
    private static final String AUTH_ACCESS_ILLEGAL = "FAIL_BIZ_AUTH_ACCESS_ILLEGAL";

    /**
     * All three must hold: the response is non-null, its byte data is non-null, and isApiSuccess()
     * is true. The first condition that fails decides which message is logged.
     */
    public static boolean isSuccess(MtopResponse response) {
        if (response == null) {
            NetworkLog.e(TAG, "empty mtopResponse");
        } else if (response.getBytedata() == null) {
            NetworkLog.e(TAG, String.format("empty mtopResponse content, api: %s, retCode: %s, retMsg: %s", response.getApi(),
                response.getRetCode(), response.getRetMsg()));
        } else if (!response.isApiSuccess()) {
            NetworkLog.e(TAG,
                String.format("mtopResponse failed, api: %s, retCode: %s, retMsg: %s", response.getApi(),
                    response.getRetCode(), response.getRetMsg()));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Only the exact string "false" in data.success counts as failure. A null value or any other
     * text, such as "False", passes.
     */
    public static boolean isSuccess(WowMTopResponse response, MtopResponse mtopResponse) {
        if (response == null || response.data == null) {
            NetworkLog.e(TAG, "empty mtopResponse for wow, check deserialization. raw responseInfo: " + mtopResponse);
            return false;
        } else if (Objects.equals(response.data.success, "false")) {
            NetworkLog.e(TAG, "mtopResponse for wow failed, responseInfo: " + response);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A missing auth parameter counts as failure only when the user is logged out, while an
     * illegal parameter or illegal access code counts whatever the login state. Any exception, for
     * example from the account service lookup, yields false.
     */
    public static boolean isAuthorizeFailed(@Nullable WowMTopResponse response) {
        try {
            if (response != null && response.data != null) {
                // 缺少授权参数时，只有未登录才算授权失败
                if (Objects.equals(response.data.msgCode, AUTH_PARAM_MISSING)) {
                    return !OService.getService(AccountService.class).isLogin();
                } else return Objects.equals(response.data.msgCode, AUTH_PARAM_ILLEGAL) || Objects.equals(response.data.msgCode, AUTH_ACCESS_ILLEGAL);
            } else {
                return false;
            }
        } catch (Exception e) {
            NetworkLog.e(TAG, "isAuthorizeFailed error: " + e.getMessage());
            return false;
        }
    }

    /**
     * A null response or null data gives false, so only a present data object with an empty model
     * counts as a null business response.
     */
    public static boolean isNullBizResponse(WowMTopResponse response) {
        return response != null && response.data != null && StringUtils.isEmpty(response.data.model);
    }
}
