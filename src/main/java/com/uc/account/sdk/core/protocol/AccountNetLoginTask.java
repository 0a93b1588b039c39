/*
 * Base for login request tasks: it records the login type and third-party platform, and copies the
 * platform name and token type into the request parameters through setTaskParam, so they are
 * signed and sent with the rest of the request. The setters return the task so calls can be
 * chained.
 */
package com.uc.account.sdk.core.protocol;

import com.uc.account.sdk.core.protocol.interfaces.ILoginTask;
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform;

public abstract class AccountNetLoginTask<T> extends AccountNetRequestTask<T> implements ILoginTask {
    private LoginType mLoginType;
    private ThirdpartyPlatform mThirdpartyPlatform;
    private String mTokenType;

    public AccountNetLoginTask(Class<T> typeParameterClass) {
        super(typeParameterClass);
        // Every login task starts with token_type "1"; a later setTokenType call replaces it,
        // because parameters live in a map keyed by name.
        setTokenType("1");//设置输入凭证类型
    }

    @Override
    public LoginType getLoginType() {
        return mLoginType;
    }

    @Override
    public ThirdpartyPlatform getThirdpartyPlatform() {
        return mThirdpartyPlatform;
    }

    @Override
    public ILoginTask setLoginType(LoginType loginType) {
        mLoginType = loginType;
        return this;
    }

    /**
     * SMS类型不设置third_party_name参数
     */
    @Override
    public ILoginTask setThirdpartyPlatform(ThirdpartyPlatform thirdpartyPlatform) {
        mThirdpartyPlatform = thirdpartyPlatform;
        // For SMS the platform is stored but no third_party_name is sent; the platform must not be
        // null, since getThirdpartyName is called on it.
        if(ThirdpartyPlatform.SMS != thirdpartyPlatform) {
            setTaskParam("third_party_name", thirdpartyPlatform.getThirdpartyName());
        }
        return this;
    }

    @Override
    public ILoginTask setTokenType(String type) {
        mTokenType = type;
        setTaskParam("token_type", type);
        return this;
    }
}
