/*
 * A flat holder of upload settings with public fields. Its constructor fills the same defaults as
 * QKOPUploadConfig: 3 concurrent files, 6 concurrent parts, a 10 MiB part size limit and a 100 MiB
 * async hash limit, along with a zero unetPtr and debug logs turned off.
 */
package com.bririlin.clouddrive.open.model;

/**
 * Passes the upload config to JNI.
 */
public class UploadConfigJNI {
  public int maxConcurrentSize;
  public int maxConcurrentUploadPartSize;
  public long singPartSizeLimit;
  public long asyncHashSizeLimit;
  /**
   * Left null by the constructor until setLogLevels is called.
   */
  public int[] logLevels;
  /**
   * Starts at 0, and there is no setter for it here, so any other value must be written to the
   * field directly.
   */
  public long unetPtr;
  public boolean showDebugLogs;
  public String userId;
  public String accessToken;
  public String appFilePath;

  public UploadConfigJNI(String appFilePath, String userId, String accessToken) {
    this.maxConcurrentSize = 3;
    this.maxConcurrentUploadPartSize = 6;
    this.singPartSizeLimit = 10 * 1024 * 1024L;
    this.asyncHashSizeLimit = 100 * 1024 * 1024L;
    this.unetPtr = 0L;
    this.showDebugLogs = false;
    this.userId = userId;
    this.accessToken = accessToken;
    this.appFilePath = appFilePath;
  }

  public void setAsyncHashSizeLimit(long asyncHashSizeLimit) {
    this.asyncHashSizeLimit = asyncHashSizeLimit;
  }

  public void setLogLevels(int[] logLevels) {
    this.logLevels = logLevels;
  }

  public void setMaxConcurrentSize(int maxConcurrentSize) {
    this.maxConcurrentSize = maxConcurrentSize;
  }

  public void setMaxConcurrentUploadPartSize(int maxConcurrentUploadPartSize) {
    this.maxConcurrentUploadPartSize = maxConcurrentUploadPartSize;
  }

  public void setShowDebugLogs(boolean showDebugLogs) {
    this.showDebugLogs = showDebugLogs;
  }

  public void setSingPartSizeLimit(long singPartSizeLimit) {
    this.singPartSizeLimit = singPartSizeLimit;
  }
}
