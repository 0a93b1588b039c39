package com.bririlin.clouddrive.open.model;

/**
 * Each call reports overall progress together with every subtask's record.
 */
public interface IQKOPUploadCallback {
  /**
   * 上传进度回调
   *
   * @param uploadProgress 当前任务进度
   * @param uploadTasks  子任务详细信息
   */
  void onUploadCallback(int uploadProgress, QKOPUploadRecord[] uploadTasks);
}
