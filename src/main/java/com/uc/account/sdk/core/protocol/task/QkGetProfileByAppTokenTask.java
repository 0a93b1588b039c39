/*
 * Builds a request that fetches a user profile by app token and reports the result. The caller
 * sets the token with setAppToken. runTask records a start stat and then hands off to the base
 * class. When a reply is parsed, onSuccess records a result stat and notifies the
 * IGetProfileByAppTokenWatcher watchers of success or failure, chosen only by the status code.
 */
package com.uc.account.sdk.core.protocol.task;

import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.QkProfileResponse;
import com.uc.account.sdk.core.notification.IGetProfileByAppTokenWatcher;
import com.uc.account.sdk.core.protocol.AccountNetRequestTask;
import com.uc.account.sdk.core.protocol.AccountRequestMethod;
import com.uc.account.sdk.core.protocol.interfaces.IQkGetProfileByAppTokenTask;

import java.util.List;

/**
 * 通过app token获取用户资料
 */
public class QkGetProfileByAppTokenTask extends AccountNetRequestTask<QkProfileResponse> implements IQkGetProfileByAppTokenTask {

    /**
     * Captured once when the instance is built, in epoch milliseconds, and appended to taskName;
     * two tasks built in the same millisecond get the same name.
     */
    private final String TIMESTAMP = String.valueOf(System.currentTimeMillis());

    public QkGetProfileByAppTokenTask() {
        super(QkProfileResponse.class);
    }

    @Override
    public IQkGetProfileByAppTokenTask setAppToken(String uid) {
        // The argument goes out as the app_token parameter whatever it is called; returning this
        // lets setter calls be chained.
        setTaskParam("app_token", uid);
        return this;
    }

    @Override
    public String taskName() {
        return "QkGetProfileByAppTokenTask" + TIMESTAMP;
    }

    @Override
    public void runTask() {
        // The start stat is recorded before the base class's runTask is entered.
        AccountStatAgent.statGetProfileByAppToken(this);
        super.runTask();
    }

    @Override
    public void onSuccess(QkProfileResponse result, List<Object> associateWatcherParams) {
        // The base class's onSuccess runs before any stat or watcher call here.
        super.onSuccess(result, associateWatcherParams);
        int status = result.getStatus();
        String message = result.getMessage();
        // A missing base data block gives an empty tip instead of a NullPointerException.
        String tip = result.getBaseData() == null ? "" : result.getBaseData().getTip();
        AccountStatAgent.statQkGetProfileByAppTokenResult(this, status == 20000, status);
        // Only status 20000 counts as success, so a 20004 reply here goes to
        // onGetProfileByAppTokenFailed, unlike in the quick login task.
        if (status != 20000) {
            AccountWatchers.of(IGetProfileByAppTokenWatcher.class).onGetProfileByAppTokenFailed(this, status, message, tip);
        }else{
            AccountWatchers.of(IGetProfileByAppTokenWatcher.class).onGetProfileByAppTokenSuccess(this, result.getBaseData());
        }
    }

    @Override
    public AccountRequestMethod requestMethod() {
        return AccountRequestMethod.GET_PROFILE_BY_APP_TOKEN;
    }
}
