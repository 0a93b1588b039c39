/*
 * Callbacks for an upload: start and progress receive the running uploader task, while success,
 * cancel and failure receive an UploadResult.
 */
package com.alibaba.wow.oneservice.core.plugins.upload.listener;

import com.alibaba.wow.oneservice.core.plugins.upload.UploadResult;
import com.uploader.export.IUploaderTask;

/**
 * IUploaderListener
 */

public interface IUploaderListener {

    void onStart(IUploaderTask uploaderTask);

    void onSuccess(UploadResult uploadResult);

    void onCancel(UploadResult uploadResult);

    void onFailure(UploadResult uploadResult);

    void onProgress(IUploaderTask uploaderTask,int progress);

}
