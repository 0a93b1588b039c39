package com.tencent.qqmusic.mediaplayer.upstream;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Where to stream a song from: one or more uris (the first is tried first) and request headers. */
public class StreamingRequest {
    @NonNull
    public final List<Uri> uris;
    @Nullable
    public final Map<String, String> headers;
    /** Key of the song's cache file; the first uri when none is set. */
    public String cacheKey;

    public StreamingRequest(@NonNull Uri uri, @Nullable Map<String, String> headers) {
        this.uris = new ArrayList<>();
        this.uris.add(uri);
        this.headers = headers;
        this.cacheKey = uri.toString();
    }

    public StreamingRequest(@NonNull List<Uri> uris, @Nullable Map<String, String> headers) {
        if (uris.isEmpty()) {
            throw new IllegalArgumentException("at least one uri is needed");
        }
        this.uris = new ArrayList<>(uris);
        this.headers = headers;
        this.cacheKey = uris.get(0).toString();
    }

    @NonNull
    public Uri getUri() {
        return uris.get(0);
    }

    @NonNull
    public List<Uri> getAllUris() {
        return uris;
    }

    @NonNull
    @Override
    public String toString() {
        return "StreamingRequest{uris=" + uris + ",headers=" + headers + "}";
    }
}
