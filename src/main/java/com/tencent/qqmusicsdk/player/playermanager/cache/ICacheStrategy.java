/*
 * Contract for a cache policy keyed by PlayArgs: start a preload of a given type, load first-piece
 * data into a temp file, move a finished temp file into the cache with an optional ekey and return
 * a string result, and look up a local or P2P cache entry, the local lookup being nullable.
 */
package com.tencent.qqmusicsdk.player.playermanager.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.FirstPieceCacheLoadInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;
import com.tencent.qqmusicsdk.player.playermanager.p2p.PreloadType;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;

import java.io.File;

public interface ICacheStrategy {

    boolean preload(@NonNull PlayArgs playArgs, PreloadType preloadType);

    FirstPieceCacheLoadInfo getFirstPieceInfo(@NonNull PlayArgs playArgs, @NonNull File tempFile);

    String saveToCache(@NonNull PlayArgs playArgs, @NonNull File tempFile, @Nullable String ekey);

    @Nullable
    CacheFile findCacheFile(@NonNull PlayArgs playArgs, boolean playProcess);

    AudioStreamP2PCacheInfo findP2PCacheInfo(@NonNull PlayArgs playArgs, boolean playProcess);
}
