package com.tencent.qqmusic.mediaplayer.upstream;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Fetches a song's bytes from upstream (network, P2P or a decrypting source) into a cache, one
 * Chunk at a time, and reports through its Listener.
 */
public interface Loader {

    interface Listener {
        void onLoadProgress(long position, long requestLength);

        void onLoadStarted(Bundle bundle);

        void onLoadError(IOException error);

        /**
         * @param terminated true when the loader was shut down, false when only this load stopped.
         */
        void onLoadCancelled(boolean terminated);

        void onLoadCompleted();

        /** Optional: told when the cached first piece of the song appears or goes away. */
        default void onFirstPieceStateChanged(boolean hasFirstPiece) {
        }
    }

    interface Factory {
        Loader createLoader(Listener listener);
    }

    void prepare() throws IOException;

    void startLoading(@NonNull Chunk chunk);

    void cancelLoading();

    boolean isLoading();

    /** The whole upstream size in bytes, or a value of 0 or below while it is not known. */
    long getTotalSize();

    void shutdown() throws InterruptedException;
}
