package com.bririlin.clouddrive.open.model;

/**
 * 文件上传监听器。
 */
public interface IQKOPUploadRunningListener {
  /**
   * 开始上传。
   */
  void onStart(QKOPUploadRecord task);

  /**
   * 上传成功。
   */
  void onSuccess(QKOPUploadRecord task);

  /**
   * 上传失败。
   */
  void onFailure(QKOPUploadRecord task);

  /**
   * 上传进度。
   */
  void onProgress(QKOPUploadRecord task);

  /**
   * 取消上传。
   */
  void onCancel(QKOPUploadRecord task);
}
