package com.bririlin.clouddrive.open.model;

/**
 * 上传配置类。
 */
public class QKOPUploadConfig {
  private int maxConcurrentSize;
  private int maxConcurrentUploadPartSize;
  private long singPartSizeLimit;
  private long asyncHashSizeLimit;
  private String accessToken;
  private String appFilePath;

  /**
   * Defaults are 3 concurrent files and 6 concurrent parts per file. The part threshold is 10 MiB
   * (10,485,760 bytes) and the async hash limit is 100 MiB (104,857,600 bytes). UploadConfigJNI
   * sets the same values on its own, so change both together.
   */
  public QKOPUploadConfig() {
    this.maxConcurrentSize = 3;
    this.maxConcurrentUploadPartSize = 6;
    // The L on the last factor makes the final multiply long. The int product 10 * 1024 fits
    // either way.
    this.singPartSizeLimit = 10 * 1024 * 1024L;
    this.asyncHashSizeLimit = 100 * 1024 * 1024L;
  }

  /**
   * 创建 Config 对象。
   *
   * @param accessToken 用户凭证。
   * @param appFilePath app目录。
   */
  public QKOPUploadConfig(String accessToken, String appFilePath) {
    // Calls the no-arg constructor first so the four defaults still apply. With the no-arg
    // constructor alone, token and path stay null.
    this();
    this.accessToken = accessToken;
    this.appFilePath = appFilePath;
  }

  /**
   * 获取上传文件的所在目录。
   *
   * @return String
   */
  public String getAppFilePath() {
    return appFilePath;
  }

  /**
   * 获取文件异步计算 hash 值的大小上限。
   *
   * @return long
   */
  public long getAsyncHashSizeLimit() {
    return asyncHashSizeLimit;
  }

  /**
   * 获取支持上传的最大文件数。
   *
   * @see #setMaxConcurrentSize(int)
   */
  public int getMaxConcurrentSize() {
    return maxConcurrentSize;
  }

  /**
   * 获取单文件上传期间支持的最大分片上传数。
   *
   * @see #setMaxConcurrentUploadPartSize(int)
   */
  public int getMaxConcurrentUploadPartSize() {
    return maxConcurrentUploadPartSize;
  }

  /**
   * 获取支持分片上传的文件大小最小值。
   *
   * @return long
   */
  public long getSingPartSizeLimit() {
    return singPartSizeLimit;
  }

  /**
   * 获取用户凭证。
   *
   * @return String
   */
  public String getAccessToken() {
    return accessToken;
  }

  /**
   * 设置上传文件的所在目录，需要用户提供一个可读写的文件路径。
   * <pre>
   *   Example
   *   config.setAppFilePath("/System/......");
   * </pre>
   *
   * @param appFilePath 路径
   */
  public void setAppFilePath(String appFilePath) {
    this.appFilePath = appFilePath;
  }

  /**
   * 设置文件异步计算 hash 值的大小上限。
   * <pre>
   *   Example
   *   config.setAsyncHashSizeLimit(100 * 1024 * 1024);
   * </pre>
   *
   * @param asyncHashSizeLimit 以字节为单位
   */
  public void setAsyncHashSizeLimit(long asyncHashSizeLimit) {
    this.asyncHashSizeLimit = asyncHashSizeLimit;
  }

  /**
   * 设置支持上传的最大文件数，默认值为 3。
   * <pre>
   *   Example
   *   config.setMaxConcurrentSize(3);
   * </pre>
   *
   * @param maxConcurrentSize 最大支持并发上传数
   */
  public void setMaxConcurrentSize(int maxConcurrentSize) {
    // No range check: zero or negative values are stored as given, like the other setters here.
    this.maxConcurrentSize = maxConcurrentSize;
  }

  /**
   * 设置单文件上传期间支持的最大分片上传数。
   * <pre>
   *   Example
   *   config.setMaxConcurrentUploadPartSize(6);
   * </pre>
   *
   * @param maxConcurrentUploadPartSize 最大支持并发上传数
   */
  public void setMaxConcurrentUploadPartSize(int maxConcurrentUploadPartSize) {
    this.maxConcurrentUploadPartSize = maxConcurrentUploadPartSize;
  }

  /**
   * 设置支持分片上传的文件大小最小值。
   * <pre>
   *   Example
   *   config.setSingPartSizeLimit(10 * 1024 * 1024);
   * </pre>
   *
   * @param singPartSizeLimit 以字节为单位
   */
  public void setSingPartSizeLimit(long singPartSizeLimit) {
    this.singPartSizeLimit = singPartSizeLimit;
  }

  /**
   * 设置用户凭证。
   * <pre>
   *   Example
   *   config.setAccessToken("xxx");
   * </pre>
   *
   * @param accessToken 用户凭证
   */
  public void setAccessToken(String accessToken) {
    this.accessToken = accessToken;
  }
}
