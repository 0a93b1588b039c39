// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

/** Progress of an upload task. */
public interface ITaskListener {
    void onWait(IUploaderTask task);

    void onStart(IUploaderTask task);

    void onPause(IUploaderTask task);

    void onResume(IUploaderTask task);

    void onCancel(IUploaderTask task);

    void onProgress(IUploaderTask task, int progress);

    void onSuccess(IUploaderTask task, ITaskResult result);

    void onFailure(IUploaderTask task, TaskError error);
}
