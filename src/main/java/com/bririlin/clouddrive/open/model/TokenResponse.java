/*
 * Carries the result of a token request: a status with an error code and text, an access token and
 * refresh token, an expiry and a scope. isSuccess treats status 0 as success, and the other
 * members only store and return values. Unlike MembershipInfo, expiresIn is kept as a String, so
 * any time arithmetic needs it parsed first.
 */
package com.bririlin.clouddrive.open.model;

public class TokenResponse {
  private int status;
  private int errorno;
  private String errorInfo;
  private String accessToken;
  private String refreshToken;
  /**
   * Stored as text; this class does no parsing or validation of it.
   */
  private String expiresIn;
  private String scope;

  /**
   * Leaves status at 0, so a fresh instance reports success until setStatus is called.
   */
  public TokenResponse() {
  }

  public TokenResponse(int status, int errorno, String errorInfo, String accessToken, String refreshToken, String expiresIn, String scope) {
    this.status = status;
    this.errorno = errorno;
    this.errorInfo = errorInfo;
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
    this.expiresIn = expiresIn;
    this.scope = scope;
  }

  public String getAccessToken() {
    return accessToken;
  }

  public String getErrorInfo() {
    return errorInfo;
  }

  public int getErrorno() {
    return errorno;
  }

  public String getExpiresIn() {
    return expiresIn;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  public String getScope() {
    return scope;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Looks only at status, so status 0 counts as success even with a nonzero errorno or null
   * tokens.
   */
  public boolean isSuccess() {
    return status == 0;
  }

  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }

  public void setErrorInfo(String errorInfo) {
    this.errorInfo = errorInfo;
  }

  public void setErrorno(int errorno) {
    this.errorno = errorno;
  }

  public void setExpiresIn(String expiresIn) {
    this.expiresIn = expiresIn;
  }

  public void setRefreshToken(String refreshToken) {
    this.refreshToken = refreshToken;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  @Override
  public String toString() {
    return "TokenResponse{" +
        "status=" + status +
        ", errorno=" + errorno +
        ", errorInfo='" + errorInfo + '\'' +
        ", accessToken='" + accessToken + '\'' +
        ", refreshToken='" + refreshToken + '\'' +
        ", expiresIn='" + expiresIn + '\'' +
        ", scope='" + scope + '\'' +
        '}';
  }
}
