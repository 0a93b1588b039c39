package com.tencent.qqmusicsdk.player.playermanager.streaming;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PCacheInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Where a song streams from: its urls (first one preferred, the others as backups), request
 * headers, the ekey and encryption type of the data, and how the play found it (cache, P2P).
 */
public class StreamingRequest {

    @NonNull
    public final List<Uri> uris;
    @Nullable
    public final Map<String, String> headers;
    @Nullable
    public final String ekey;
    /** Encryption of the data: 0 plain, 2 encrypted song type, 4 ekey. */
    public final int cryptoType;

    public boolean fromCache;
    public boolean fromP2PCache;
    public boolean enableP2P;
    @Nullable
    public AudioStreamP2PCacheInfo p2pCacheInfo;

    public StreamingRequest(@NonNull List<Uri> uris, @Nullable Map<String, String> headers, @Nullable String ekey, int cryptoType) {
        this.uris = new ArrayList<>(uris);
        this.headers = headers;
        this.ekey = ekey;
        this.cryptoType = cryptoType;
    }

    public StreamingRequest(@NonNull Uri uri, @Nullable Map<String, String> headers, @Nullable String ekey, int cryptoType) {
        this(Collections.singletonList(uri), headers, ekey, cryptoType);
    }

    /**
     * The preferred url, or Uri.EMPTY when there is none.
     */
    @NonNull
    public Uri getUri() {
        return uris.isEmpty() ? Uri.EMPTY : uris.get(0);
    }

    @NonNull
    public List<Uri> getAllUris() {
        return new ArrayList<>(uris);
    }

    @Override
    public String toString() {
        return "StreamingRequest{uris=" + uris + ", cryptoType=" + cryptoType + ", fromCache=" + fromCache
                + ", enableP2P=" + enableP2P + "}";
    }
}
