/*
 * Holds the SDK's process-wide configuration as a singleton, built through Builder and installed
 * with init. build checks the required options, and the private constructor then indexes the
 * environment and third-party configs, initialises ThirdPartySocialSDK, registers the shared
 * lifecycle manager and binds a watcher handler. These side effects happen at build time, even if
 * init later ignores the instance. init installs the singleton once under the class lock, then
 * initialises AccountSDKAPI and the lifecycle manager. The static accessors other than
 * getTopActivity read sInstance, so calling them before init throws NullPointerException.
 */
package com.uc.account.sdk;

import android.app.Activity;
import android.app.Application;

import com.uc.account.sdk.adapter.IClientInfoAdapter;
import com.uc.account.sdk.base.AssertUtil;
import com.uc.account.sdk.base.log.AccountLogger;
import com.uc.account.sdk.base.watcher.AccountWatchers;
import com.uc.account.sdk.service.AccountWatcherHandler;
import com.uc.account.sdk.third.AccountThirdConfig;
import com.uc.thirdparty.social.sdk.ThirdPartySocialSDK;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;
import com.uc.thirdparty.social.sdk.ThirdpartySDKConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSDK {
    private static final String TAG = "AccountSDK";

    public final static String VERSION_NAME = "1.0.0";

    private Application mApplication;
    private AccountEnv mAccountEnv;
    private IClientInfoAdapter mClientInfoAdapter;
    private boolean mEncrypt = true;
    private boolean mStoreExternal = false;
    /**
     * Minimum millis between service ticket refreshes, read by AccountLifeCycleManager.
     */
    private long mServiceTicketUpdateInterval;

    private boolean mUseBizProfile;

    /**
     * Volatile so readers outside init's lock see the instance written inside it.
     */
    private static volatile AccountSDK sInstance;

    private AccountWatcherHandler mAccountWatcherHandler;

    /**
     * Static and created with the class, so it exists before any instance; its callbacks stay
     * inert until init calls setInit.
     */
    private static AccountLifeCycleManager mAccountLifeCycleManager = new AccountLifeCycleManager();

    public static class Builder {

        private final Application application;
        private AccountEnv accountEnv;
        private IClientInfoAdapter clientInfoAdapter;
        private List<AccountSDKConfig> accountsdkConfigs;
        private List<AccountThirdConfig> thirdAuthConfigs;
        private boolean encrypt = true;
        private boolean storeExternal = false;
        /**
         * 24 * 60 * 60 * 1000 = 86400000 ms, one day.
         */
        private long updateServiceTicketInterval = 24 * 60 * 60 * 1000;

        private boolean useBizProfile = false;

        public Builder(Application application) {
            this.application = application;
            // The application is checked when the Builder is created, before any option is set.
            AssertUtil.assertNotNull(application);
        }

        public Builder accountEnv(AccountEnv accountEnv) {
            this.accountEnv = accountEnv;
            return this;
        }

        public Builder clientInfoAdapter(IClientInfoAdapter clientInfoAdapter) {
            this.clientInfoAdapter = clientInfoAdapter;
            return this;
        }

        /**
         * The constructor keys each config by its own environment, so a later entry with the same
         * environment replaces an earlier one.
         */
        public Builder accountsdkConfig(List<AccountSDKConfig> accountSDKConfigs) {
            this.accountsdkConfigs = accountSDKConfigs;
            return this;
        }

        public Builder thirdAuthConfig(AccountThirdConfig... thirdpartySDKConfigs) {
            // Arrays.asList wraps the varargs array in a fixed-size list; with no arguments the
            // list is empty and no third-party configs are added.
            this.thirdAuthConfigs = Arrays.asList(thirdpartySDKConfigs);
            return this;
        }

        public Builder encrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        // default value is `false`
        public Builder storeExternal(boolean storeExternal) {
            this.storeExternal = storeExternal;
            return this;
        }

        public Builder serviceTicketUpdateInterval(long interval) {
            this.updateServiceTicketInterval = interval;
            return this;
        }

        // default value is `false`
        public Builder enableUserBizProfile(boolean enableBizProfile) {
            this.useBizProfile = enableBizProfile;
            return this;
        }

        /**
         * Only the adapter, a non-empty config list and the environment are required;
         * thirdAuthConfigs may stay null.
         */
        public AccountSDK build() {
            AccountLogger.i(TAG, "build AccountSDK Instance");

            AssertUtil.assertNotNull(clientInfoAdapter);
            AssertUtil.assertNotEmpty(accountsdkConfigs);
            AssertUtil.assertNotNull(accountEnv);

            return new AccountSDK(application, accountEnv, clientInfoAdapter,
                    encrypt, storeExternal, updateServiceTicketInterval,
                    accountsdkConfigs, thirdAuthConfigs, useBizProfile);
        }
    }

    private AccountSDK(Application application, AccountEnv accountEnv, IClientInfoAdapter clientInfoAdapter,
                       boolean encrypt, boolean storeExternal, long updateServiceTicketInterval, List<AccountSDKConfig> accountsdkConfigs,
                       List<AccountThirdConfig> thirdpartySDKConfigs, boolean useBizProfile) {

        this.mApplication = application;
        this.mAccountEnv = accountEnv;
        this.mClientInfoAdapter = clientInfoAdapter;
        this.mEncrypt = encrypt;
        this.mStoreExternal = storeExternal;
        this.mServiceTicketUpdateInterval = updateServiceTicketInterval;
        this.mUseBizProfile = useBizProfile;

        // The chosen environment need not appear in the list; if it does not,
        // getCurrentAccountSDKConfig returns null.
        for (AccountSDKConfig config : accountsdkConfigs) {
            mSDKConfigMap.put(config.getAccountEnv(), config);
        }

        List<ThirdpartySDKConfig> accountTpConfigs = new ArrayList<ThirdpartySDKConfig>();
        // Guards against thirdAuthConfig never having been called, which leaves the list null.
        if (null != thirdpartySDKConfigs && !thirdpartySDKConfigs.isEmpty()) {
            for (AccountThirdConfig config : thirdpartySDKConfigs) {
                mThirdConfigMap.put(config.getThirdpartyPlatform(), config);

                accountTpConfigs.add(buildThirdpartySDKConfig(config));
            }
        }

        // Runs even with no third-party configs, passing an empty array.
        ThirdPartySocialSDK.init(mApplication, accountTpConfigs.toArray(new ThirdpartySDKConfig[0]));

        // Registers the shared static manager; its callbacks do nothing beyond logging until init
        // marks it initialised.
        mApplication.registerActivityLifecycleCallbacks(mAccountLifeCycleManager);

        mAccountWatcherHandler = new AccountWatcherHandler();
        AccountWatchers.bind(mAccountWatcherHandler);
    }

    /**
     * Copies only the secret, platform and app id into the social SDK's config.
     */
    private ThirdpartySDKConfig buildThirdpartySDKConfig(AccountThirdConfig config) {
        ThirdpartySDKConfig sdkConfig = new ThirdpartySDKConfig.Builder()
                .secret(config.getAppSecret())
                .thirdpartyPlatform(config.getThirdpartyPlatform())
                .appId(config.getAppId())
                .build();

        return sdkConfig;
    }

    /**
     * Field initialisers run before the constructor body, so these maps are already non-null when
     * the constructor fills them despite being declared below it.
     */
    private Map<AccountEnv, AccountSDKConfig> mSDKConfigMap = new HashMap<AccountEnv, AccountSDKConfig>();
    private Map<ThirdpartyPlatform, AccountThirdConfig> mThirdConfigMap = new HashMap<ThirdpartyPlatform, AccountThirdConfig>();

    public static AccountSDK init(AccountSDK accountSDK) {
        AccountLogger.i(TAG, "start init AccountSDK");

        AssertUtil.assertNotNull(accountSDK);

        // Checked under the class lock, so only the first call installs its instance; later calls
        // are logged and ignored.
        synchronized (AccountSDK.class) {
            if (null == sInstance) {

                // Published before AccountSDKAPI.init and setInit, so those steps and the queued
                // ticket check can use the static getters.
                sInstance = accountSDK;

                // API init
                AccountSDKAPI.init();

                // LifeCycleManager init
                mAccountLifeCycleManager.setInit();

                AccountLogger.i(TAG, "AccountSDk init Success");
            } else {
                AccountLogger.e(TAG, "AccountSDK instance is already set. this invoking will be ignored");
            }
        }

        // On a repeated call this is the earlier instance, not the argument.
        return sInstance;
    }

    public static Application getApplication() {
        return sInstance.mApplication;
    }

    public static AccountSDKConfig getCurrentAccountSDKConfig() {
        // Null when no config was supplied for the chosen environment.
        return sInstance.mSDKConfigMap.get(sInstance.mAccountEnv);
    }

    public static long getServiceTicketUpdateInterval() {
        return sInstance.mServiceTicketUpdateInterval;
    }

    public static IClientInfoAdapter getClientInfoAdapter() {
        return sInstance.mClientInfoAdapter;
    }

    public static AccountThirdConfig getThirdAuthConfig(ThirdpartyPlatform thirdpartyPlatform) {
        // Null when no config is held for that platform.
        return sInstance.mThirdConfigMap.get(thirdpartyPlatform);
    }

    public static void setThirdAuthConfig(ThirdpartyPlatform thirdpartyPlatform, AccountThirdConfig config) {
        // Both arguments must be non-null, since the log line calls methods on each.
        AccountLogger.i(TAG, String.format("setThirdAuthConfig, thirdpartyPlatform:%s, config:%s", thirdpartyPlatform.getThirdpartyName(), config.toString()));
        // Updates only this map; ThirdPartySocialSDK keeps the configs it was given in the
        // constructor.
        sInstance.mThirdConfigMap.put(thirdpartyPlatform, config);
    }

    public static boolean enableEncrypt() {
        return sInstance.mEncrypt;
    }

    public static boolean storeExternal() {
        return sInstance.mStoreExternal;
    }

    public static boolean userBizProfile() {
        return sInstance.mUseBizProfile;
    }

    public static Activity getTopActivity() {
        // Callable before init, but returns null until then, because the manager binds activities
        // only after setInit.
        return mAccountLifeCycleManager.getTopActivity();
    }
}
