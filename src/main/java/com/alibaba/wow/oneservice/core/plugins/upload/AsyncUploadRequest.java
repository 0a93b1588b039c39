/*
 * Submits one upload task and relays its progress to an IUploaderListener; nothing is submitted
 * until run is called. run builds an ITaskListener that logs every status and forwards start,
 * progress, cancel, success and failure. Cancel, success and failure are wrapped in UploadResult,
 * while wait, pause and resume are only logged. The task, the listener and the stored handler are
 * then handed together to the manager's call, which starts the upload.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.plugins.upload.listener.IUploaderListener;
import com.uploader.export.ITaskListener;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderManager;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;
import com.uploader.export.UploaderCreator;

//异步上传请求
class AsyncUploadRequest implements Runnable {
  /**
   * The manager and handler come from the constructor: either supplied by the caller or built by
   * default.
   */
  private IUploaderManager uploaderManager;
  private Handler handler;
  //上传task
  private IUploaderTask uploaderTask;
  //上传监听
  private IUploaderListener uploadListener;


  /**
   * Default wiring: the manager comes from UploaderCreator, and the handler is tied to the main
   * looper.
   */
  public AsyncUploadRequest(IUploaderTask uploaderTask,IUploaderListener uploadListener) {
    this.uploaderTask = uploaderTask;
    this.uploaderManager = UploaderCreator.a();
    this.handler = new Handler(Looper.getMainLooper());
    this.uploadListener = uploadListener;
  }

  /**
   * Lets the caller supply its own manager and handler, e.g. to use a different thread.
   */
  public AsyncUploadRequest(IUploaderTask uploaderTask, IUploaderManager uploaderManager, Handler handler,IUploaderListener uploadListener) {
    this.uploaderTask = uploaderTask;
    this.uploaderManager = uploaderManager;
    this.handler = handler;
    this.uploadListener = uploadListener;
  }

  @Override
  public void run() {
    //给异步请求加上一个监听，在监听中做我们回调
    ITaskListener listener = new ITaskListener() {
      // Wait, pause and resume are only logged; the listener is never told about them.
      @Override
      public void onWait(IUploaderTask task) {
        LogUtils.e("Upload Status:",UploaderConstants.STATUS_WAIT);
      }

      @Override
      public void onStart(IUploaderTask task) {
        LogUtils.e("Upload Status:", UploaderConstants.STATUS_START);
        // The listener is called without a null check, so it must be supplied for every request.
        AsyncUploadRequest.this.uploadListener.onStart(task);
      }

      @Override
      public void onPause(IUploaderTask task) {
        LogUtils.e("Upload Status:",UploaderConstants.STATUS_PAUSE);
      }

      @Override
      public void onResume(IUploaderTask task) {
        LogUtils.e("Upload Status:",UploaderConstants.STATUS_RESUME);
      }

      @Override
      public void onCancel(IUploaderTask task) {
        LogUtils.e("Upload Status:", "onCancel");
        // A cancel result carries no ITaskResult, so its result code and media-cloud file id both
        // read as "".
        UploadResult uploadResult = new UploadResult(task,"onCancel");
        AsyncUploadRequest.this.uploadListener.onCancel(uploadResult);
      }

      @Override
      public void onProgress(IUploaderTask task, int progress) {
        LogUtils.e("Upload Status:",UploaderConstants.STATUS_PROGRESS+String.valueOf(progress));
        AsyncUploadRequest.this.uploadListener.onProgress(task,progress);
      }

      @Override
      public void onSuccess(IUploaderTask task, @Nullable ITaskResult result) {
        // The result may be null; it is logged as null and still stored in the UploadResult.
        LogUtils.e("Upload Status:","onSuccess:"+(result != null ? result.getResult() : null));
        UploadResult uploadResult = new UploadResult(task,"onSuccess",result);
        AsyncUploadRequest.this.uploadListener.onSuccess(uploadResult);
      }

      @Override
      public void onFailure(IUploaderTask task, TaskError error) {
        LogUtils.e("Upload Status:","onFailure:"+error);
        UploadResult uploadResult = new UploadResult(task,"onFailure");
        // The error is attached after construction, so only failure results carry one.
        uploadResult.setError(error);
        AsyncUploadRequest.this.uploadListener.onFailure(uploadResult);
      }
    };
    //异步执行
    uploaderManager.a(uploaderTask, listener, handler);
  }
}
