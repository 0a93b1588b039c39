package com.tencent.qqmusicsdk.network;

import rx.functions.Action0;

class DownloadService$1$2 implements Action0 {
    final DownloadService$1 owner;

    DownloadService$1$2(DownloadService$1 onSubscribe) {
        owner = onSubscribe;
    }

    /**
     * Cancels on the not-play downloader; taskId is still -1 if no download id was obtained.
     */
    @Override
    public void call() {
        DownloadService.getDefault().cancel(owner.taskId);
    }
}
