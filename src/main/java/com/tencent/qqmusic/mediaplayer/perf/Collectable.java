package com.tencent.qqmusic.mediaplayer.perf;

import androidx.annotation.NonNull;

/** A part of the player that adds its facts to play reports and error reports. */
public interface Collectable {
    void onCollectPlayerInfo(@NonNull PlayerInfoCollector collector);

    void onCollectErrorInfo(@NonNull ErrorUploadCollector collector);
}
