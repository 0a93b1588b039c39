package com.alibaba.wow.statistics.screenshot;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Forwards every change to the callback with the URI this observer was built for, not the URI of
 * the item that changed.
 */
public class MediaContentObserver extends ContentObserver {
    private final Uri uri;
    private final IMediaContentObserverCallback callback;

    /**
     * Creates a content observer.
     *
     * @param handler The handler to run {@link #onChange} on, or null if none.
     */
    public MediaContentObserver(Uri uri, Handler handler, IMediaContentObserverCallback callback) {
        super(handler);
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // With a null callback every change notification does nothing.
        if (callback == null) {
            return;
        }
        callback.onMediaContentChanged(uri);
    }

    public interface IMediaContentObserverCallback {
        void onMediaContentChanged(Uri uri);
    }
}
