package com.tencent.qqmusicsdk.player.playermanager;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.mediaplayer.seektable.SeekTable;
import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusicsdk.player.playermanager.provider.IPlaySource;

/**
 * Limits how far ahead of the play position an online song is downloaded, to save traffic: the
 * download may run LIMIT_SECONDS of audio ahead. The limit needs the song's seek table, is lifted
 * while suspended or after a stall, and is given up after a streaming error.
 */
public class OnlinePlayerLimitStrategy {

    private static final long LIMIT_SECONDS = 60L;

    private int songRateKbps;
    @Nullable
    private IPlaySource provider;
    private boolean enabled;
    private boolean available = true;
    private boolean limitSuspended;
    @Nullable
    private SeekTable seekTable;

    public void init(int songRateKbps, @Nullable IPlaySource provider, boolean enabled) {
        this.songRateKbps = songRateKbps;
        this.provider = provider;
        this.enabled = enabled;
        this.available = true;
        this.limitSuspended = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAvailable() {
        return available && provider != null;
    }

    public boolean isLimitEnabled() {
        return enabled && available && !limitSuspended;
    }

    public void setLimitSuspended(boolean suspended) {
        limitSuspended = suspended;
    }

    public void setSeekTable(@Nullable SeekTable seekTable) {
        this.seekTable = seekTable;
    }

    public boolean hasSeekTable() {
        return seekTable != null;
    }

    /**
     * A stall shows the limit was too tight: it is lifted until set again.
     */
    public void onBufferStarted() {
        limitSuspended = true;
    }

    public void onStreamingError() {
        available = false;
    }

    /**
     * Byte position the download may reach now: LIMIT_SECONDS of audio past the play position
     * (from the first buffered byte), at most the file length. Null when no limit applies.
     */
    @Nullable
    public Long getNextReadLimit(long playPositionMs, int kbps, boolean hasSeeked, long fileLength, long initialBufferPosition) {
        if (!isLimitEnabled() || seekTable == null || hasSeeked) {
            return null;
        }
        int rate = kbps > 0 ? kbps : songRateKbps;
        if (rate <= 0) {
            return null;
        }
        long limit = initialBufferPosition + (playPositionMs / 1000L + LIMIT_SECONDS) * rate * 125L;
        return fileLength > 0 ? Math.min(limit, fileLength) : limit;
    }

    /**
     * With the limit on, a request for a song started from its beginning asks only for the bytes
     * up to the current limit.
     */
    public void interceptRequest(RequestMsg requestMsg, long initialBufferPosition, int pieceCount, long playPositionMs,
                                 int kbps, boolean hasSeeked) {
        Long limit = getNextReadLimit(playPositionMs, kbps, hasSeeked, -1L, initialBufferPosition);
        if (requestMsg == null || limit == null || initialBufferPosition > 0) {
            return;
        }
        long firstPiece = (long) Math.max(pieceCount, 0) * (kbps > 0 ? kbps : songRateKbps) * 125L;
        requestMsg.addHeader("Range", "bytes=0-" + Math.max(limit, firstPiece));
    }
}
