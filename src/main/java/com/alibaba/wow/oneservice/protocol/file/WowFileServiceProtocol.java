/*
 * Contract for reading a file as text with an optional encoding, and for turning a virtual path
 * into a real one. Results reach the caller only through the callback.
 */
package com.alibaba.wow.oneservice.protocol.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;

public interface WowFileServiceProtocol extends OneServiceProtocol {

    void readAsString(@NonNull String fileURI, @Nullable String encoding, @NonNull OneServiceCallback callback);

    void getMegaRealPath(@NonNull String virtualPath, @NonNull OneServiceCallback callback);

}
