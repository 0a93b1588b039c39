/*
 * Holds the account SDK's client id, salt, environment and access URL, built through the nested
 * Builder, and works out where the account file lives on disk. Builder setters may be called in
 * any order. build() passes whatever was set to the private constructor, and any field left unset
 * stays null. The file path is taken from the app's internal or external files directory and the
 * environment tag.
 */
package com.uc.account.sdk;

import java.io.File;

public class AccountSDKConfig implements IConfig {
    /**
     * The same fixed file name is used inside every environment's directory.
     */
    private static final String ACCOUNT_FILE_NAME = "0d01f184c5e55894beb0a8caa7f8260d";
    private AccountEnv mAccountEnv;
    private String mClientId;
    private String mSalt;
    private String mAccessUrl;


    /**
     * Private, so instances can only come from Builder.build.
     */
    private AccountSDKConfig(String clientId, String pwdSalt, AccountEnv accountEnv, String accessURL) {
        this.mAccountEnv = accountEnv;
        this.mClientId = clientId;
        this.mSalt = pwdSalt;
        this.mAccessUrl = accessURL;
    }

    /**
     * The system property account.access_url, absent on a phone, points the SDK at another server (the start on
     * this machine sets it to the account server's stand-in).
     */
    public String getAccessUrl() {
        return System.getProperty("account.access_url", mAccessUrl);
    }

    public AccountEnv getAccountEnv() {
        return mAccountEnv;
    }

    public String getAccountFilePath() {
        String rootPath = File.separator + "account";
        File rootDir = new File(AccountSDK.getApplication().getFilesDir(), rootPath);
        if(AccountSDK.storeExternal()) {
            rootDir = AccountSDK.getApplication().getExternalFilesDir("account");
        }
        File accountDir = new File(rootDir, File.separator + mAccountEnv.getEvnTag() + File.separator + ACCOUNT_FILE_NAME);
        return accountDir.getAbsolutePath();
    }

    public String getClientId() {
        return mClientId;
    }

    @Override
    public ConfigType getConfigType() {
        return ConfigType.ACCOUNT_SDK_CONFIG;
    }

    public String getSalt() {
        return mSalt;
    }

    public static class Builder {
        private String accessUrl;
        private AccountEnv accountEnv;
        private String clientId;
        private String salt;

        public Builder() {

        }

        public Builder accessUrl(String accessUrl) {
            this.accessUrl = accessUrl;
            return this;
        }

        public Builder accountEnv(AccountEnv accountEnv) {
            this.accountEnv = accountEnv;
            return this;
        }

        /**
         * No validation is done; a missing environment only shows up later, when
         * getAccountFilePath dereferences it.
         */
        public AccountSDKConfig build() {
            AccountSDKConfig config = new AccountSDKConfig(this.clientId, this.salt, this.accountEnv, this.accessUrl);
            return config;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder salt(String pwdSalt) {
            this.salt = pwdSalt;
            return this;
        }
    }
}
