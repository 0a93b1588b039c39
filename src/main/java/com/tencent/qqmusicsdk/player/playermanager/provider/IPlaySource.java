/*
 * A source of playable streams. It decides whether it supports given play arguments, builds the
 * streaming request for them, and exposes its cache strategy. It also gives an id that
 * SourceProvider matches when creating sources.
 */
package com.tencent.qqmusicsdk.player.playermanager.provider;

import androidx.annotation.NonNull;

import com.tencent.qqmusicsdk.player.playermanager.cache.ICacheStrategy;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;

public interface IPlaySource {
    @NonNull
    StreamingRequest getStreamingRequest(@NonNull PlayArgs playArgs) throws StreamSourceException;

    boolean isSupported(@NonNull PlayArgs playArgs);

    @NonNull ICacheStrategy getCacheStrategy();

    @NonNull String getId();
}
