package com.tencent.qqmusicsdk.network.protocol;

import android.content.Context;

import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;

/**
 * A downloader the player preloads songs with (plain HTTP or P2P).
 */
public interface NetworkInterface {
    void init(Context context);

    /**
     * Starts the download and returns its task id, or a negative value when it could not start.
     */
    int download(NetworkRequest request, NetworkCallback callback, PreloadType preloadType);

    void cancelDownload(int taskId);
}
