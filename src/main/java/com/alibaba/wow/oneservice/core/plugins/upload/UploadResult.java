/*
 * Snapshot of one upload task's outcome: a status label, the file path and fileId read from the
 * task when constructed, an optional ITaskResult, and an error that can be set later. The
 * accessors derive the result code and the media-cloud file id from the stored result and return
 * "" when it is absent. The constructor dereferences the task, so the task must not be null.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

public class UploadResult {
  private final IUploaderTask task;
  private final ITaskResult result;
  private final String filePath;
  private final String fileId;
  private final String status;
  private TaskError error;

  public UploadResult(IUploaderTask task, String status) {
    this(task, status, null);
  }

  public UploadResult(IUploaderTask task, String status, ITaskResult result) {
    this.status = status;
    this.task = task;
    this.result = result;
    this.filePath = task.getFilePath();
    // Without meta info the fileId becomes "".
    if (task.getMetaInfo() != null) {
      this.fileId = (String) task.getMetaInfo().get("fileId");
    } else {
      this.fileId = "";
    }
  }

  public TaskError getError() {
    return error;
  }

  public String getFileId() {
    return fileId;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getFileType() {
    return task == null ? "" : task.getFileType();
  }

  public String getResultCode() {
    return result != null ? result.a() : "";
  }

  public String getMediaCloudFileId() {
    try {
      // Parses the JSON string stored under "x-arup-biz-ret" and reads mediaCloudFileId; any
      // exception, including a null result, gives "".
      return JSON.parseObject((String) result.getResult().get("x-arup-biz-ret")).getString("mediaCloudFileId");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public String getStatus() {
    return status;
  }

  /**
   * True for any video-type task, or when this fileId equals the video's thumbnail id, so a
   * thumbnail upload also matches its video.
   */
  public boolean matchesVideoFile(VideoFile videoFile) {
    String fileType = getFileType();
    return TextUtils.equals(fileType, "video") || TextUtils.equals(fileId, videoFile.getThumbnailId());
  }

  public void setError(TaskError error) {
    this.error = error;
  }

}
