/*
 * Listener for trivial data and file transfers. Every method is a no-op default, so an implementer
 * overrides only the events it needs. The current methods carry a transactionId that identifies
 * the transfer. The @Deprecated overloads report the same stages without it, and progress is
 * reported only through deprecated methods.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.aranger.annotation.type.Callback;

@Callback
@Keep
public interface TrivialCallback {
    default void onReceiveStart(int transactionId, @NonNull String fileName, @Nullable String ext) {

    }

    default void onReceiveComplete(int transactionId, @NonNull String filePath) {

    }

    @Deprecated
    default void onReceiveStart(@NonNull String fileName, @Nullable String ext) {

    }

    @Deprecated
    default void onSendStart(@NonNull String filePath, @Nullable String ext) {

    }

    default void onSendStart(int transactionId, @NonNull String filePath, @Nullable String ext) {

    }

    default void onSendComplete(int transactionId, @NonNull String filePath) {
    }

    /**
     * This start event and the byte-array completion below report transfers of in-memory data
     * rather than saved files.
     */
    default void onReceiveStart(int transactionId, @Nullable String path) {

    }

    /**
     * Overloads onReceiveComplete(int, String), so a call with a literal null as the second
     * argument would be ambiguous.
     */
    default void onReceiveComplete(int transactionId, byte[] data) {

    }

    default void onError(int transactionId, TrivialError error) {

    }

    @Deprecated
    default void onError(String msg) {

    }

    @Deprecated
    default void onReceiveProgress(long progress, long full) {

    }

    @Deprecated
    default void onSendProgress(long progress, long full) {

    }

    @Deprecated
    default void onReceiveComplete(@NonNull String filePath) {

    }

    @Deprecated
    default void onSendComplete(@NonNull String filePath) {
    }
}
