/*
 * Binds each third-party auth task interface to a factory for its concrete task in
 * AccountSDKTaskManager. The six interfaces cover WeChat register, auth and request, QQ, Alipay
 * and Qwen. All the work happens in the static initializer, so it runs once, when the class is
 * first initialized, for example by being loaded reflectively or referenced. The class has no
 * members for callers to use; initializing it is its whole effect.
 */
package com.uc.thirdauth.sdk;

import com.uc.account.sdk.AccountSDKTask;
import com.uc.account.sdk.AccountSDKTaskManager;
import com.uc.account.sdk.AccountTaskFactory;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.third.IALiPayAuthTask;
import com.uc.account.sdk.third.IQQAuthTask;
import com.uc.account.sdk.third.IQwenAuthenTask;
import com.uc.account.sdk.third.IWechatAuthTask;
import com.uc.account.sdk.third.IWechatRegisterTask;
import com.uc.account.sdk.third.IWechatRequestTask;
import com.uc.thirdauth.sdk.alipay.ALiPayAuthTask;
import com.uc.thirdauth.sdk.qq.QQAuthTask;
import com.uc.thirdauth.sdk.qwen.QwenAuthTask;
import com.uc.thirdauth.sdk.wechat.WechatAuthTask;
import com.uc.thirdauth.sdk.wechat.WechatRegisterTask;
import com.uc.thirdauth.sdk.wechat.WechatRequestTask;

public class AccountThirdAuthProvider {
    private static final String TAG = "AccountThirdAuthProvider";

    static {
        // Logged before any registration, so the message appears even if a later register call
        // throws.
        AccountLogger.i(TAG, "init success");
        // Each factory builds a new task object on every createAccountTask call, so task instances
        // are never shared between requests.
        AccountSDKTaskManager.register(IWechatRegisterTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new WechatRegisterTask();
            }
        });

        AccountSDKTaskManager.register(IWechatAuthTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new WechatAuthTask();
            }
        });

        AccountSDKTaskManager.register(IQQAuthTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new QQAuthTask();
            }
        });

        AccountSDKTaskManager.register(IWechatRequestTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new WechatRequestTask();
            }
        });

        AccountSDKTaskManager.register(IALiPayAuthTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new ALiPayAuthTask();
            }
        });

        AccountSDKTaskManager.register(IQwenAuthenTask.class, new AccountTaskFactory() {
            @Override
            public AccountSDKTask createAccountTask() {
                return new QwenAuthTask();
            }
        });
    }

}
