/*
 * Callback contract for fetching the user profile with an app token. Success hands over the parsed
 * profile data; failure hands over the error code, name and request URL.
 */
package com.uc.account.sdk.core.notification;

import com.uc.account.sdk.base.watcher.IAccountWatcher;
import com.uc.account.sdk.core.model.QkProfileResponse;
import com.uc.account.sdk.core.protocol.task.QkGetProfileByAppTokenTask;

/**
 * Both callbacks take the specific profile-by-app-token task type rather than the general request
 * task.
 */
public interface IGetProfileByAppTokenWatcher extends IAccountWatcher {

    /**
     * 通过AppToken获取用户信息回调
     *
     * @param task
     * @param profileData
     */
    void onGetProfileByAppTokenSuccess(QkGetProfileByAppTokenTask task, QkProfileResponse.ProfileData profileData);

    /**
     * 通过AppToken获取用户信息失败回调
     *
     * @param task
     * @param errorCode
     * @param errorName
     * @param requestUrl
     */
    void onGetProfileByAppTokenFailed(QkGetProfileByAppTokenTask task, int errorCode, String errorName, String requestUrl);

}
