/*
 * Holds the outcome of authorizing with a third-party account: the app id plus an auth code, open
 * id, error code and error message, all as strings. Instances come only from create(appId), whose
 * Builder fills the fields one setter at a time. The builder's build returns the very object it
 * wrote into.
 */
package com.uc.account.sdk.service.callback.result;

public class AuthWithThirdPartyAccountResult {

  private String mAppId;
  private String mAuthCode;
  private String mErrMsg;
  private String mErrorCode;
  private String mOpenId;

  private AuthWithThirdPartyAccountResult(String appId) {
    mAppId = appId;
  }

  public static Builder create(String appId) {
    return new Builder(appId);
  }

  public String getAppId() {
    return mAppId;
  }

  public String getAuthCode() {
    return mAuthCode;
  }

  public String getErrorCode() {
    return mErrorCode;
  }

  public String getErrorMsg() {
    return mErrMsg;
  }

  public String getOpenId() {
    return mOpenId;
  }

  /**
   * Fields the builder never set are null and print as "null".
   */
  @Override
  public String toString() {
    return String.format(
        "{ appId: %s, authCode: %s, openId: %s, errorCode: %s, errMsg: %s }",
        getAppId(),
        getAuthCode(),
        getOpenId(),
        getErrorCode(),
        getErrorMsg());
  }

  public static class Builder {
    /**
     * The builder creates a single instance, and build returns this same object every time. Setter
     * calls made after build therefore change the result already handed out.
     */
    private AuthWithThirdPartyAccountResult mResult;

    private Builder(String appId) {
      mResult = new AuthWithThirdPartyAccountResult(appId);
    }

    public Builder authCode(String authCode) {
      mResult.mAuthCode = authCode;
      return this;
    }

    public AuthWithThirdPartyAccountResult build() {
      return mResult;
    }

    public Builder errorCode(String errorCode) {
      mResult.mErrorCode = errorCode;
      return this;
    }

    public Builder errorMsg(String errMsg) {
      mResult.mErrMsg = errMsg;
      return this;
    }

    public Builder openId(String openId) {
      mResult.mOpenId = openId;
      return this;
    }
  }
}
