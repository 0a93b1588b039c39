/*
 * Describes one file upload as a mutable record: ids for the record and its session, a state code,
 * a local path and URI, error details, and byte counters. The fields are public and also have
 * getters and setters, so they can be changed either way; uploadSize and totalSize have no
 * accessors and are read or written directly.
 */
package com.bririlin.clouddrive.open.model;

/**
 * 文件上传记录信息。
 */
public class QKOPUploadRecord {
  /**
   * 任务失败。
   */
  public static final int STATE_ERROR = -1;

  /**
   * 等待上传。
   */
  public static final int STATE_WAITING = 0;

  /**
   * 正在上传。
   */
  public static final int STATE_UPLOADING = 1;

  /**
   * 任务暂停。
   */
  public static final int STATE_PAUSED = 2;

  /**
   * 任务成功。
   */
  public static final int STATE_SUCCESS = 3;

  /**
   * 任务取消。
   */
  public static final int STATE_CANCELED = 6;

  public String recordId;

  public String sessionId;

  /**
   * Holds one of the STATE_ codes, which jump from 3 to 6; setUploadState accepts any int without
   * checking it.
   */
  public int uploadState;

  public String filePath;

  public String fileUri;

  public int errorCode;

  public String errorMessage;

  /**
   * uploadSize and totalSize have no getters or setters, so within this class only toString reads
   * them.
   */
  public long uploadSize;

  public long totalSize;

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getFileUri() {
    return fileUri;
  }

  public String getRecordId() {
    return recordId;
  }

  public String getSessionId() {
    return sessionId;
  }

  public int getUploadState() {
    return uploadState;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setFileUri(String fileUri) {
    this.fileUri = fileUri;
  }

  public void setRecordId(String recordId) {
    this.recordId = recordId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setUploadState(int uploadState) {
    this.uploadState = uploadState;
  }

  @Override
  public String toString() {
    return "QKOPUploadRecord{" +
        "recordId='" + recordId + '\'' +
        ", sessionId='" + sessionId + '\'' +
        ", uploadState=" + uploadState +
        ", filePath='" + filePath + '\'' +
        ", fileUri='" + fileUri + '\'' +
        ", errorCode=" + errorCode +
        ", errorMessage='" + errorMessage + '\'' +
        ", uploadSize=" + uploadSize +
        ", totalSize=" + totalSize +
        '}';
  }
}
