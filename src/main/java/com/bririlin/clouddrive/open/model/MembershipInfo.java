/*
 * Carries a membership query result: a status with an error code and text, the member type, an
 * expiry value and storage sizes in bytes. isSuccess treats status 0 as success, and getRemaining
 * and getUsedPercent compute their results from used and capacity on each call instead of storing
 * them.
 */
package com.bririlin.clouddrive.open.model;

/**
 * 会员信息
 */
public class MembershipInfo {
  private int status;
  private int errorno;
  private String errorInfo;
  private String vipType;
  private long expiresIn;
  private long used;
  private long capacity;

  /**
   * Leaves every field at its default, so status is 0 and isSuccess returns true until setStatus
   * is called.
   */
  public MembershipInfo() {
  }

  public MembershipInfo(int status, int errorno, String errorInfo, String vipType, long expiresIn, long used, long capacity) {
    this.status = status;
    this.errorno = errorno;
    this.errorInfo = errorInfo;
    this.vipType = vipType;
    this.expiresIn = expiresIn;
    this.used = used;
    this.capacity = capacity;
  }

  /**
   * 获取总容量（字节）
   */
  public long getCapacity() {
    return capacity;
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
   * 获取到期时间
   */
  public long getExpiresIn() {
    return expiresIn;
  }

  /**
   * 获取剩余空间（字节）
   */
  public long getRemaining() {
    // Plain subtraction, so the result turns negative when used exceeds capacity; capacity 100
    // with used 120 gives -20.
    return capacity - used;
  }

  /**
   * 获取返回状态码
   */
  public int getStatus() {
    return status;
  }

  /**
   * 获取已使用百分比
   */
  public double getUsedPercent() {
    // A zero capacity returns 0 instead of dividing by zero; multiplying by 100.0 first makes the
    // division floating point, so used 250 with capacity 1000 gives 25.0.
    if (capacity == 0) return 0;
    return (used * 100.0) / capacity;
  }

  /**
   * 获取已使用容量（字节）
   */
  public long getUsed() {
    return used;
  }

  /**
   * 获取会员类型
   */
  public String getVipType() {
    return vipType;
  }

  /**
   * 判断请求是否成功
   */
  public boolean isSuccess() {
    // Success depends on status alone; a nonzero errorno does not change the answer.
    return status == 0;
  }

  /**
   * 设置总容量（字节）
   */
  public void setCapacity(long capacity) {
    this.capacity = capacity;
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
   * 设置到期时间
   */
  public void setExpiresIn(long expiresIn) {
    this.expiresIn = expiresIn;
  }

  /**
   * 设置返回状态码
   */
  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * 设置已使用容量（字节）
   */
  public void setUsed(long used) {
    this.used = used;
  }

  /**
   * 设置会员类型
   */
  public void setVipType(String vipType) {
    this.vipType = vipType;
  }

  @Override
  public String toString() {
    return "MembershipInfo{" +
        "status=" + status +
        ", errorno=" + errorno +
        ", errorInfo='" + errorInfo + '\'' +
        ", vipType='" + vipType + '\'' +
        ", expiresIn=" + expiresIn +
        ", used=" + used +
        ", capacity=" + capacity +
        '}';
  }
}
