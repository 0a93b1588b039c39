package com.efs.sdk.base.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.sdk.base.core.util.concurrent.IListener;
import com.efs.sdk.base.core.util.concurrent.ITask;

/**
 * Listener of an HTTP task; override the events needed.
 */
public abstract class AbsHttpListener implements IListener<HttpResponse> {
    @Override
    public void onStart(@NonNull ITask<HttpResponse> task) {
    }

    @Override
    public void onComplete(@NonNull ITask<HttpResponse> task, @Nullable HttpResponse response) {
    }

    @Override
    public void onException(@NonNull Throwable tr) {
    }

    @Override
    public void onSuccess(@Nullable HttpResponse response) {
    }
}
