package com.alibaba.wow.commonservice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

import org.json.JSONObject;

/**
 * Provider interface resolved through ARouter. ACTION_LOGIN_SUCCESS and ACTION_LOGIN_OUT are
 * account state event strings. isAccountValid and isLogin return a boxed Boolean, so unboxing a
 * null result throws NullPointerException.
 */
public interface AccountService extends IProvider{

    /**
     * 账号状态事件,登录成功
     */
    String ACTION_LOGIN_SUCCESS = "account_state_login_success";
    /**
     * 账号状态事件,登出成功
     */
    String ACTION_LOGIN_OUT = "account_state_login_out";

    /**
     * Shared type keys. Changing a value here changes it for every caller and implementation at
     * once.
     */
    String TAOBAO_ACCOUNT_THROUGH = "taobao_account_through";

    String WECHAT = "wechat";
    String ALIPAY_ACCOUNT_THROUGH = "alipay_account_through";

    /**
     * 校验登录状态
     */
    Boolean isAccountValid();

    /**
     * 是否已登录
     */
    Boolean isLogin();
    /**
     * 用户登出
     */
    void logout();

    /**
     * 刷新登录信息
     */
    void refreshAccountInfo();

    /**
     * 获取账号信息-nick
     * @return 账号nick
     */
    String getUserNick();

    /**
     * 获取账号信息-sessionId
     * @return 淘宝账号sessionId
     */
    String getSessionId();

    /**
     * 获取账号信息-sessionToken
     * @return 淘宝账号的sessionToken
     */
    String getSessionToken();

    /**
     * 获取账号信息-uid
     * @return 淘宝账号uid
     */
    String getUid();

    /**
     * 淘宝登录
     * @param callback 登录回调
     */
    void loginWithTaobao(Activity activity, final JSONObject authorizeWith, final TaobaoUccCallback callback);

    /**
     * 指定参数登录
     * @param callback 回调
     */
    boolean loginWithParams(String thirdPartyType, Activity activity, Map<String, String> params, final TaobaoUccCallback callback);

    /**
     * 淘宝快速登录
     */
    void authorizeWithTaobao(Activity activity,final JSONObject authorizeWith,final TaobaoUccCallback callback);

    /**
     * 淘宝绑定
     * @param callback 登录回调
     */
    void bindTaobaoAccount(Activity activity, JSONObject extraInfo, final  TaobaoUccCallback callback);

    /**
     * 淘宝快速绑定-指定参数
     * @param callback 登录回调
     */
    void authorizeWithParams(Activity activity, final Map<String,String> authorizeWith, final TaobaoUccCallback callback);


    /**
     * 绑定第三方账户 -指定activity
     * @param accountType 账户类型
     * @param appId 三方 appid
     * @param scope 三方appKey
     * @param callback 绑定成功与否的回调
     */
    void bindThirdPartyAccountWithActivity(Activity activity, String accountType,String appId,String scope, BindThirdPartyAccountCallback callback);

    /**
     * 绑定第三方账户
     * @param accountType 账户类型
     * @param callback 绑定成功与否的回调
     */
    void bindThirdPartyAccountByUid(String accountType, String otherAccountId, BindThirdPartyAccountCallback callback);


    /**
     * 绑定第三方账户
     * @param accountType 账户类型
     * @param callback 绑定成功与否的回调
     */
    void bindThirdPartyAccountWithActivity(Activity activity, String accountType, BindThirdPartyAccountCallback callback);

    /**
     * 获取用户个人信息
     * @param key 用户信息key，如nick，userName
     */
    String getProfileValue(String key);

    /**
     * 设置用户信息
     * @param key 用户信息key，如nick，userName
     * @param value 用户信息value
     * @param callback 更新是否成功的回调
     */
    void updateProfile(String key, String value, UpdateProfileCallback callback);

    /**
     * 更新用户信息
     */
    void updateLocalUserProfile();

    /**
     * 查询第三方账号是否已经绑定
     * @param accountType 第三方账号类型
     */
    boolean isBound(String accountType);

    /**
     * 通知账号状态变化
     * @param state 账号状态
     */
    void notifyAccountState(String state);

    /**
     * Result of a bind. Success carries the account token data. Failure carries a business code, a
     * numeric error code and a message.
     */
    interface BindThirdPartyAccountCallback{
        /**
         * 绑定成功
         */
        void onBindSuccess(BindThirdPartyAccountData token);
        /**
         * 绑定失败
         */
        void onFail(String bizCode, int errorCode, String msg);
    }

    /**
     * identifier is passed to both the success and the failure callback, so a result can be
     * matched to its request. onProfileUpdateFinished takes no arguments.
     */
    interface UpdateProfileCallback{
        /**
         * 更新成功
         */
        void onProfileUpdated(int identifier, int accountType, String sendId, String fieldKey);
        /**
         * 更新失败
         */
        void onProfileUpdateFailed(int identifier, String bizCode, String errorMsg);
        /**
         * 更新结束
         */
        void onProfileUpdateFinished();
    }

    /**
     * 淘宝uccService的回调
     */
    interface TaobaoUccCallback{
        /**
         * 操作成功结果
         * @param type 调用类型，用于区分回调来源
         */
        void onSuccess(String type, Map data);

        /**
         * type同上
         * @param type
         * @param code
         * @param json
         */
        void onFail(String type,int code, String json);
    }

    /**
     * Plain mutable holder with no validation. Every field is null until its setter is called.
     */
    class BindThirdPartyAccountData{
        private String accessToken;
        private String nickName;
        private String openId;
        private String accountId;

        public String getAccessToken() {
            return accessToken;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOpenId() {
            return openId;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }
    }
}
