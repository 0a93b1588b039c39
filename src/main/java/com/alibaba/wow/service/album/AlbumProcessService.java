/*
 * Declares an album service that handles an event JSON string through an async callback, records
 * backup status and lists backup entries.
 */
package com.alibaba.wow.service.album;

import androidx.annotation.NonNull;

import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import java.util.List;

public interface AlbumProcessService {

    void process(String eventJson, OneServiceCallback callback);

    void updateBackUpStatus(@NonNull AlbumCloudEntity dmo);

    /**
     * Never returns null, so callers can iterate the result directly.
     */
    @NonNull
    List<AlbumCloudEntity> getBackUpFileInfos(int limit);

}
