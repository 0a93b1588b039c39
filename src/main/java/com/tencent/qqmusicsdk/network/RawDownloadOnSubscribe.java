/*
 * Starts a raw download of url to localPath on the default downloader for each subscriber, turning
 * success into one onNext followed by onCompleted and failure into onError. The returned task id
 * is stored so that unsubscribing cancels the download through RawDownloadCancelAction.
 */
package com.tencent.qqmusicsdk.network;

import com.tencent.qqmusic.common.download.DownloadTaskException;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.Downloader;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.Subscriptions;

class RawDownloadOnSubscribe implements Observable.OnSubscribe<DownloadResult> {
    final String url;
    final String localPath;
    /**
     * -1 until downloadRaw returns an id; each subscription overwrites it, and the cancel action
     * reads the latest value.
     */
    int taskId;

    RawDownloadOnSubscribe(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
        taskId = -1;
    }

    @Override
    public void call(final Subscriber<? super DownloadResult> subscriber) {
        int downloadId = DownloadService.getDefault().downloadRaw(url, localPath, new Downloader.DownloadListener() {
            @Override
            public void onDownloadFailed(String url, DownloadResult downloadResult) {
                // The failure reason from the result's status becomes the exception's argument.
                subscriber.onError(new DownloadTaskException(downloadResult.getStatus().getFailReason()));
            }

            @Override
            public void onDownloadSucceed(String url, DownloadResult downloadResult) {
                subscriber.onNext(downloadResult);
                subscriber.onCompleted();
            }

            @Override
            public void onDownloadProgress(String url, long speed, long progress, long totalSize) {
            }

            @Override
            public void onDownloadCanceled(String url) {
                subscriber.onError(null);
            }
        });
        // An id of -1 means no task started and is reported as an error at once; taskId then keeps
        // its previous value.
        if (downloadId == -1) {
            subscriber.onError(new DownloadTaskException(6));
        } else {
            taskId = downloadId;
        }
        // Cancels the download when the subscriber unsubscribes
        subscriber.add(Subscriptions.create(new RawDownloadCancelAction(this)));
    }
}
