package com.tencent.qqmusic.mediaplayer.upstream;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/** Finds where a song can be streamed from; reports once through the callback. */
public interface UriLoader {

    interface Callback {
        void onSucceed(@NonNull StreamingRequest request);

        void onCancelled();

        void onFailed(@NonNull Throwable error);
    }

    void startLoading(int timeout, TimeUnit timeUnit, @NonNull Callback callback);

    void cancelLoading();

    boolean isLoading();
}
