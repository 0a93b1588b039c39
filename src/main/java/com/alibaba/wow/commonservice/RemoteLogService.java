/*
 * Declares a remote logging provider with two send and two sendTrace overloads. The longer forms
 * add an int level and optional message text, and sendTrace also takes a messageId. By the
 * annotations, only the trailing map, and the message where present, may be null.
 */
package com.alibaba.wow.commonservice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface RemoteLogService extends IProvider {
    void send(@NonNull String tag, @NonNull String module, @Nullable Map<String, Object> object);

    void send(@NonNull String messageId, @NonNull String module, int level, @Nullable String message, @Nullable Map<String, Object> object);

    void sendTrace(@NonNull String tag, @NonNull String module, @NonNull String messageId, @Nullable Map<String, Object> object);

    void sendTrace(@NonNull String tag, @NonNull String module, @NonNull String messageId, int level, @Nullable String message, @Nullable Map<String, Object> object);
}
