/*
 * Applies account events (profile refresh, nickname or avatar audit updates, service ticket
 * renewal, login success, Qk login and logout) to the AccountInfo that AccountModel holds. Each
 * handler changes that account in memory, persists it through a save task, and then notifies
 * watchers, mostly on the main thread. Handler calls share one AccountInfo in AccountModel and are
 * not synchronized with each other. The two login handlers install and save a fresh account first,
 * then send login notifications only from the profile-fetch callback. Logout submits a reset task
 * instead of editing fields.
 */
package com.uc.account.sdk;

import android.text.TextUtils;

import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.stat.AccountStatAgent;
import com.uc.account.sdk.base.thread.Threads;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.core.model.Avatar;
import com.uc.account.sdk.core.model.QkProfileResponse;
import com.uc.account.sdk.core.notification.AccountStatusWatcher;
import com.uc.account.sdk.core.notification.ILoginWatcher;
import com.uc.account.sdk.core.protocol.AccountAuditState;
import com.uc.account.sdk.core.protocol.AccountNetLoginTask;
import com.uc.account.sdk.core.protocol.interfaces.IGetProfileByServiceTicketTask;
import com.uc.account.sdk.core.protocol.interfaces.IQkGetProfileByAppTokenTask;
import com.uc.account.sdk.data.AccountDataUtil;
import com.uc.account.sdk.data.AccountInfo;
import com.uc.account.sdk.data.AccountModel;
import com.uc.account.sdk.data.IResetAccountInfoTask;
import com.uc.account.sdk.data.ISaveAccountInfoTask;
import com.uc.account.sdk.service.callback.GetProfileByAppTokenCallback;
import com.uc.account.sdk.service.callback.GetProfileCallback;

import java.net.URLDecoder;

public class AccountStatusManager {
    
    /**
     * Log Tag
     */
    private static final String TAG = "AccountStatusManager";
    /**
     * Lock held only while saveAccount builds and submits a save task; none of the field writes in
     * the handlers below are synchronized on it.
     */
    private final Object object = new Object();

    /**
     * Single instance
     * @return
     */
    public static AccountStatusManager getInstance(){
        // Holder idiom: the JVM initializes Holder on first access, so creation is lazy and
        // happens once without explicit locking.
        return Holder.INSTANCE;
    }

    /**
     * Single Instance holder
     */
    private static class Holder{
        /**
         * Built when Holder is first loaded, which is the first getInstance call.
         */
        private static final AccountStatusManager INSTANCE = new AccountStatusManager();
    }

    /**
     * Save account info
     */
    private void saveAccount(AccountInfo accountInfo){
    	synchronized (object) {
            // The null callback means nothing waits for the save, so callers notify watchers right
            // after submitting it.
            AccountSDKTaskManager.runAccountSDKTask(
                AccountSDKTaskManager.buildAccountTask(ISaveAccountInfoTask.class).setAccountInfo(accountInfo), null);
		}
    }
    
    /**
     * 用户信息刷新
     * @param taskName
     * @param uid
     * @param nickName
     * @param avatar
     * @param registeTime
     * @param securityMobile
     * @param isRealNameByMobile
     * @param thirdpartyList
     */
    public void handleAccountInfoRefresh(final String taskName, String uid, String nickName, Avatar avatar, long registeTime, String securityMobile, String isRealNameByMobile, String[] thirdpartyList) {
        // A null avatar is logged as an empty string; String.valueOf on the array prints its
        // identity, not its elements.
        AccountLogger.i(TAG, String.format("handleAccountInfoRefresh, taskName:%s, uid:%s, nickName:%s, avatar:%s, registerTime:%s, securityMobile:%s, isRealNameByMobile:%s, thirdpartyList:%s",
                                           taskName, uid, nickName, avatar == null ? "" : avatar.toString(), String.valueOf(registeTime), securityMobile, isRealNameByMobile, String.valueOf(thirdpartyList)));
        // The object returned by the model is changed in place and saved; setAccountInfo is never
        // called in this method.
        AccountInfo currentAccoutnInfo = AccountModel.getInstance().getAccountInfo();

        //业务方自己解决业务维度的nickname和avatar
        if (!AccountSDK.userBizProfile()) {
            // In this branch the nickname is overwritten even when null or empty.
            currentAccoutnInfo.setNickname(nickName);
            if (avatar != null) {
                String avatarUri = avatar.getAvatarUri();
                if (!TextUtils.isEmpty(avatarUri)) {
                    avatarUri = URLDecoder.decode(avatarUri);
                    avatar.setAvatarUri(avatarUri);
                }

                String unAuditedAvatarUri = avatar.getUnAuditedAvatarUri();
                if (!TextUtils.isEmpty(unAuditedAvatarUri)) {
                    unAuditedAvatarUri = URLDecoder.decode(unAuditedAvatarUri);
                    avatar.setUnAuditedAvatarUri(unAuditedAvatarUri);
                }
            }
            // A null avatar is stored as well, so a refresh without one clears the stored avatar.
            currentAccoutnInfo.setAvatar(avatar);
        }
        // These fields are written whatever the userBizProfile setting is, nulls included.
        currentAccoutnInfo.setUid(uid);
        currentAccoutnInfo.setRegisterTime(registeTime);
        currentAccoutnInfo.setSecurityMobile(securityMobile);
        currentAccoutnInfo.setIsRealNameByMobile(isRealNameByMobile);
        currentAccoutnInfo.setThirdpartyList(thirdpartyList);
        
        saveAccount(currentAccoutnInfo);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Passes false, unlike the service ticket update, which passes true.
                AccountWatchers.of(AccountStatusWatcher.class).onUserInfoRefresh(false);
            }
        });
    }

    /**
     * 用户昵称、头像信息更新
     * @param nickname
     * @param nicknameState
     * @param avatar
     */
    public void handleAccountNickNameOrAvatarUpdate(String nickname, int nicknameState, Avatar avatar) {
        AccountLogger.i(TAG, String.format("handleAccountNickNameUpdate, nickName:%s, auditstate:%s, avatar:%s", nickname, String.valueOf(nicknameState), avatar == null ? "" : avatar.toString()));
        AccountInfo currentAccountInfo = AccountModel.getInstance().getAccountInfo();
        AccountLogger.i(TAG, String.format("handleAccountNickNameUpdate, currentAccoutnInfo:%s", currentAccountInfo.toString()));
        boolean changed = false;
        if (!TextUtils.isEmpty(nickname)) {
            // A nickname is applied only when non-empty and in the PASS or WATING audit state; any
            // other state leaves the stored nickname unchanged.
            if(nicknameState == AccountAuditState.PASS.getAuditState() || nicknameState == AccountAuditState.WATING.getAuditState()) {
                currentAccountInfo.setNickname(nickname);
                changed = true;
            }
        }
        if (avatar != null) {
            // Only the avatar URI is decoded here; the unaudited URI is stored as received, unlike
            // in handleAccountInfoRefresh.
            if (avatar.getAvatarState() == AccountAuditState.PASS.getAuditState() || avatar.getAvatarState() == AccountAuditState.WATING.getAuditState()) {
                String avatarUri = avatar.getAvatarUri();
                if (!TextUtils.isEmpty(avatarUri)) {
                    avatarUri = URLDecoder.decode(avatarUri);
                    avatar.setAvatarUri(avatarUri);
                }
                // The whole Avatar object replaces the stored one, not just its URI.
                currentAccountInfo.setAvatar(avatar);
                changed = true;
            }
        }
        
        AccountLogger.i(TAG, String.format("handleAccountNickNameUpdate, after update AccountInfo:%s", currentAccountInfo.toString()));
        // Saved even when nothing changed, so an ignored update still writes the account.
        saveAccount(currentAccountInfo);

        // Watchers are told only if the nickname or avatar was actually applied.
        if (changed) {
            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AccountWatchers.of(AccountStatusWatcher.class).onUserInfoRefresh(false);
                }
            });
        }
    }

    /**
     * 用户service ticket更新
     * @param taskName
     * @param serviceTicket
     * @param updateAccountInfo
     */
    public void handleAccountServiceTicketUpdate(final String taskName, final String serviceTicket, boolean updateAccountInfo) {
        // The ticket is masked so it never reaches the log.
        AccountLogger.i(TAG, String.format("handleAccountServiceTicketUpdate, taskName:%s, serviceTicket:%s", taskName, "***"));
        // With false, no field is written and no watcher is called; only the profile fetch below
        // runs.
        if (updateAccountInfo) {
            AccountInfo currentAccountInfo = AccountModel.getInstance().getAccountInfo();
            AccountLogger.i(TAG, String.format("handleAccountUpdate, currentAccountInfo:%s", currentAccountInfo.toString()));
            currentAccountInfo.setServiceTicket(serviceTicket);
            // Milliseconds since the epoch, recorded when the new ticket is applied.
            currentAccountInfo.setLastUpdateServiceTicketTimestamp(System.currentTimeMillis());
            AccountLogger.i(TAG, String.format("handleAccountUpdate, after update AccountInfo:%s", currentAccountInfo.toString()));
            
            // Written back to the model explicitly before saving, unlike the refresh handlers,
            // which only change the object in place.
            AccountModel.getInstance().setAccountInfo(currentAccountInfo);
            saveAccount(currentAccountInfo);

            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Passes true, unlike the profile refresh paths, which pass false.
                    AccountWatchers.of(AccountStatusWatcher.class).onUserInfoRefresh(true);
                }
            });
        }
        // The profile fetch runs whatever updateAccountInfo is and has no callback, so its result
        // is handled elsewhere.
        AccountSDKTaskManager.runAccountSDKTask(
        AccountSDKTaskManager.buildAccountTask(IGetProfileByServiceTicketTask.class)
            .setServiceTicket(serviceTicket), null);
    }

    /**
     * 用户登录成功处理
     * @param accountNetLoginTask
     * @param mobile
     * @param authCode
     * @param thirdPartyToken
     * @param openId
     * @param uid
     * @param serviceTicket
     * @param avatarUri
     * @param nickname
     * @param register
     * @param thirdpartyNickname
     * @param thirdpartyAvatarUri
     */
    public void handleLoginSuccess(final AccountNetLoginTask accountNetLoginTask, final String mobile, final String authCode, final String thirdPartyToken, final String openId, final String uid, final String serviceTicket, final String avatarUri, final String nickname, final boolean register, final String thirdpartyNickname, final String thirdpartyAvatarUri) {
        // The auth code, third-party token and service ticket are masked with "***"; the other
        // fields are logged as given.
        AccountLogger.i(TAG, String.format("handleLoginSuccess, taskName:%s, requestId:%s, LoginType:%s, thirdpartyPlatform:%s, mobile:%s, "
                + "authCode:%s, thirdpartyToken:%s, openId:%s, uid:%s, "
                + "serviceTicket:%s, avatarUri:%s, nickname:%s, register:%s, thirdpartyNickname:%s, thirdpartyAvatar:%s", 
                accountNetLoginTask.taskName(), register, accountNetLoginTask.getLoginType().getLoginType(), 
                accountNetLoginTask.getThirdpartyPlatform().getThirdpartyName(), mobile, 
                "***", "***", openId, uid, 
                "***", avatarUri, nickname, String.valueOf(register), thirdpartyNickname, thirdpartyAvatarUri));
        
        // Builds a fresh AccountInfo instead of editing the current one, so fields not passed here
        // are not carried over. The two time arguments come from separate clock calls and may
        // differ by a millisecond.
        final AccountInfo accountInfo = AccountDataUtil.parseAccountInfoFrom(accountNetLoginTask.getLoginType(), 
                                                                             accountNetLoginTask.getThirdpartyPlatform(), 
                                                                             uid, 
                                                                             serviceTicket, 
                                                                             nickname, 
                                                                             avatarUri, 
                                                                             System.currentTimeMillis(), 
                                                                             System.currentTimeMillis(), 
                                                                             thirdpartyNickname, 
                                                                             thirdpartyAvatarUri);
        // The model holds the new account before the profile request starts.
        AccountModel.getInstance().setAccountInfo(accountInfo);
        saveAccount(accountInfo);

        // Login watchers hear of the login only when this profile fetch reports completion.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(IGetProfileByServiceTicketTask.class).setServiceTicket(serviceTicket), new GetProfileCallback() {
            @Override
            public void onGetProfileComplete() {
                // ILoginWatcher runs on whatever thread delivers the callback; only the
                // AccountStatusWatcher call below is posted to the main thread.
                AccountWatchers.of(ILoginWatcher.class).onLoginSuccess(accountNetLoginTask, mobile, authCode, thirdPartyToken, 
                        openId, uid, serviceTicket, avatarUri, nickname, register, thirdpartyNickname, thirdpartyAvatarUri);

                Threads.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The platform comes from the parsed accountInfo, while the login type
                        // comes from the task.
                        AccountWatchers.of(AccountStatusWatcher.class).onAccountLoginSuccess(accountNetLoginTask.getLoginType(), accountInfo.getThirdpartyPlatform(), uid, serviceTicket, nickname, avatarUri, register);
                    }
                });

                // Reports the account that the model holds when the callback fires.
                AccountStatAgent.statAccountState(AccountModel.getInstance().getAccountInfo());
            }
        });
        
    }

    /**
     * 快子传ST换取用户信息回调
     */
    public void handleQkLoginWithServiceTicketSuccess(final AccountNetLoginTask accountNetLoginTask, 
            final String mobile,
            final String authCode,
            final String thirdPartyToken,
            final String openId,
            final String uid,
            final String serviceTicket,
            final String avatarUri,
            final String nickname,
            final boolean register,
            final String thirdpartyNickname,
            final String thirdpartyAvatarUri) {
        // Logs step 2: install the account.
        AccountLogger.i(TAG, "2. 更新用户信息");
        //更新用户信息
        AccountModel.getInstance().setAccountInfo(AccountDataUtil.parseAccountInfoFrom(accountNetLoginTask.getLoginType(), 
                                                                                       accountNetLoginTask.getThirdpartyPlatform(), 
                                                                                       uid, 
                                                                                       serviceTicket, 
                                                                                       nickname, 
                                                                                       avatarUri, 
                                                                                       System.currentTimeMillis(), 
                                                                                       System.currentTimeMillis(), 
                                                                                       thirdpartyNickname, 
                                                                                       thirdpartyAvatarUri));
        // Saves the account just installed, read back from the model.
        saveAccount(AccountModel.getInstance().getAccountInfo());

        // Fetches the profile with the third-party token as the app token, not with the service
        // ticket.
        AccountSDKTaskManager.runAccountSDKTask(
        AccountSDKTaskManager.buildAccountTask(IQkGetProfileByAppTokenTask.class)
            .setAppToken(thirdPartyToken),
            new GetProfileByAppTokenCallback(){
        @Override
        public void onGetProfileSuccess(final QkProfileResponse.ProfileData profileData) {
            // Only delegates to the superclass.
            super.onGetProfileSuccess(profileData);
        }

        @Override
        public void onGetProfileFailed(int errorCode, String message, String errorDescription) {
            // Only delegates to the superclass; completion is still handled in
            // onGetProfileComplete.
            super.onGetProfileFailed(errorCode, message, errorDescription);
        }

        @Override
        public void onGetProfileComplete(final QkProfileResponse.ProfileData profileData) {
            // Login arguments are the fallback. When profileData is present, all four values come
            // from it, even ones it leaves null; the model account is not updated with them.
            String finalMobile = mobile;
            String finalNickname = nickname;
            String finalAvatarUri = avatarUri;
            String finalUid = uid;
            if (profileData != null) {
                finalMobile = profileData.getMobile();
                finalNickname = profileData.getNickname();
                finalAvatarUri = profileData.getAvatarUri();
                finalUid = profileData.getUid();
            }
            // Only mobile, uid, avatar and nickname may differ from the login arguments; the other
            // arguments pass through unchanged.
            AccountWatchers.of(ILoginWatcher.class).onLoginSuccess(
                    accountNetLoginTask, 
                    finalMobile, 
                    authCode, 
                    thirdPartyToken, 
                    openId, 
                    finalUid, 
                    serviceTicket, 
                    finalAvatarUri, 
                    finalNickname, 
                    register, 
                    thirdpartyNickname, 
                    thirdpartyAvatarUri);

            Threads.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Repeats the same fallback inside the runnable because the outer locals are
                    // not effectively final; mobile is not needed here.
                    String currNickname = nickname;
                    String currAvatarUri = avatarUri;
                    String currUid = uid;
                    if (profileData != null) {
                        currNickname = profileData.getNickname();
                        currAvatarUri = profileData.getAvatarUri();
                        currUid = profileData.getUid();
                    }
                    AccountWatchers.of(AccountStatusWatcher.class).onAccountLoginSuccess(accountNetLoginTask.getLoginType(), accountNetLoginTask.getThirdpartyPlatform(), currUid, serviceTicket, currNickname, currAvatarUri, register);
                }
            });
        }
    });

    }

    /**
     * 登出用户处理
     * @param taskName
     * @param requestId
     * @param kickOut
     */
    public void onAccountLogout(String taskName, String requestId, final boolean kickOut) {
        // Logs the task name, request id and kick-out flag.
        AccountLogger.i(TAG, String.format("onAccountLogout, taskName:%s, requestId:%s, kicketOut:%s", taskName, requestId, String.valueOf(kickOut)));
        // The reset task is submitted without a callback, so watchers and statistics below do not
        // wait for it.
        AccountSDKTaskManager.runAccountSDKTask(AccountSDKTaskManager.buildAccountTask(IResetAccountInfoTask.class), null);
        Threads.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AccountWatchers.of(AccountStatusWatcher.class).onAccountLogoutSuccess(kickOut);
            }
        });
        // Reads the model's account right after the reset task is submitted.
        AccountStatAgent.statAccountState(AccountModel.getInstance().getAccountInfo());
        AccountStatAgent.statLogoutState(kickOut);
    }

}
