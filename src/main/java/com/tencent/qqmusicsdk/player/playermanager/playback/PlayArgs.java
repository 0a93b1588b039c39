package com.tencent.qqmusicsdk.player.playermanager.playback;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tencent.qqmusicsdk.protocol.SongInfomation;

/**
 * What one play of a song is started with: the song, the play parameters (bit rate, uri, ekey
 * and p2p flags...) and the source that provides its data.
 */
public class PlayArgs {

    /** The play parameters; extras is the same bundle. */
    @NonNull
    public final Bundle bundle;
    @NonNull
    public final Bundle extras;
    @NonNull
    public final SongInfomation songInfo;
    /** The same song as songInfo. */
    @NonNull
    public final SongInfomation songInfomation;
    /** Name of the play source (provider) of the song's data. */
    @NonNull
    public final String source;
    @NonNull
    public final String providerId;

    public PlayArgs(Bundle bundle, @NonNull SongInfomation songInfo, @NonNull String source) {
        this.bundle = bundle == null ? new Bundle() : bundle;
        this.extras = this.bundle;
        this.songInfo = songInfo;
        this.songInfomation = songInfo;
        this.source = source;
        this.providerId = source;
    }

    @Override
    public String toString() {
        return "PlayArgs{source=" + source + ", song=" + songInfo + ", bundle=" + bundle + "}";
    }
}
