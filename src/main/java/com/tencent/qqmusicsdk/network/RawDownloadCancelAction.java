/*
 * Cancels the raw download recorded by a RawDownloadOnSubscribe on the default downloader when its
 * subscription is unsubscribed.
 */
package com.tencent.qqmusicsdk.network;

import rx.functions.Action0;

class RawDownloadCancelAction implements Action0 {
    final RawDownloadOnSubscribe owner;

    RawDownloadCancelAction(RawDownloadOnSubscribe onSubscribe) {
        owner = onSubscribe;
    }

    @Override
    public void call() {
        DownloadService.getDefault().cancel(owner.taskId);
    }
}
