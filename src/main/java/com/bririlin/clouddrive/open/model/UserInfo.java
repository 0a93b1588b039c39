/*
 * Carries a user profile query result: a status with an error code and text, plus the user id,
 * nickname and avatar URL. isSuccess treats status 0 as success, and every other member only
 * stores or returns a value. The no-argument constructor leaves status at 0, so a fresh instance
 * reports success until setStatus is called.
 */
package com.bririlin.clouddrive.open.model;

/**
 * 用户信息
 */
public class UserInfo {
  private int status;
  private int errorno;
  private String errorInfo;
  private String userId;
  private String nickname;
  private String avatarUrl;

  public UserInfo() {
  }

  /**
   * Arguments follow the field order: status, errorno, errorInfo, then the three profile fields.
   */
  public UserInfo(int status, int errorno, String errorInfo, String userId, String nickname, String avatarUrl) {
    this.status = status;
    this.errorno = errorno;
    this.errorInfo = errorInfo;
    this.userId = userId;
    this.nickname = nickname;
    this.avatarUrl = avatarUrl;
  }

  /**
   * 获取头像URL
   */
  public String getAvatarUrl() {
    return avatarUrl;
  }

  /**
   * 获取错误信息
   */
  public String getErrorInfo() {
    return errorInfo;
  }

  /**
   * 获取错误码
   */
  public int getErrorno() {
    return errorno;
  }

  /**
   * 获取用户昵称
   */
  public String getNickname() {
    return nickname;
  }

  /**
   * 获取返回状态码
   */
  public int getStatus() {
    return status;
  }

  /**
   * 获取用户ID
   */
  public String getUserId() {
    return userId;
  }

  /**
   * 判断请求是否成功
   */
  public boolean isSuccess() {
    // Success depends on status alone; errorno and errorInfo do not change the answer.
    return status == 0;
  }

  /**
   * 设置头像URL
   */
  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  /**
   * 设置错误信息
   */
  public void setErrorInfo(String errorInfo) {
    this.errorInfo = errorInfo;
  }

  /**
   * 设置错误码
   */
  public void setErrorno(int errorno) {
    this.errorno = errorno;
  }

  /**
   * 设置用户昵称
   */
  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  /**
   * 设置返回状态码
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * 设置用户ID
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    return "UserInfo{" +
        "status=" + status +
        ", errorno=" + errorno +
        ", errorInfo='" + errorInfo + '\'' +
        ", userId='" + userId + '\'' +
        ", nickname='" + nickname + '\'' +
        ", avatarUrl='" + avatarUrl + '\'' +
        '}';
  }
}
