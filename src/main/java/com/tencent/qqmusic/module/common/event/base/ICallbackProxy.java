package com.tencent.qqmusic.module.common.event.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.functions.Action1;

/** Holds callbacks and hands each of them to an action. */
public interface ICallbackProxy<T> {
    void addCallback(@Nullable T callback);

    void removeCallback(@Nullable T callback);

    void dispatch(@NonNull Action1<T> action);
}
