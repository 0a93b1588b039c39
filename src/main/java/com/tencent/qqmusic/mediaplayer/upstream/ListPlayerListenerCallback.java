/*
 * Forwards each player event to the listeners added to it, in the order they were added, and keeps
 * the data source set for its player; the source is only stored and handed back, never read here.
 */
package com.tencent.qqmusic.mediaplayer.upstream;

import com.tencent.qqmusic.mediaplayer.BaseMediaPlayer;
import com.tencent.qqmusic.mediaplayer.PlayerListenerCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each player event on to every listener it holds, and remembers the data source of the
 * player it serves.
 */
public class ListPlayerListenerCallback implements PlayerListenerCallback {
    /**
     * A copy-on-write list lets listeners be added or removed, even from inside a callback, while
     * an event is being delivered. Each loop runs over the snapshot taken when it began.
     */
    private final List<PlayerListenerCallback> listeners = new CopyOnWriteArrayList<>();
    private IDataSource source;

    public void setSource(IDataSource source) {
        this.source = source;
    }

    public IDataSource getSource() {
        return source;
    }

    public void add(PlayerListenerCallback listener) {
        // Null is ignored, and adding this object to itself is refused because it would pass every
        // event back to itself without end. Duplicates are kept, so a listener added twice hears
        // each event twice.
        if (listener != null && listener != this) {
            listeners.add(listener);
        }
    }

    public void remove(PlayerListenerCallback listener) {
        // Only the first matching entry is removed, so a listener added twice still hears each
        // event once after one removal.
        listeners.remove(listener);
    }

    @Override
    public void onStarted(BaseMediaPlayer player) {
        for (PlayerListenerCallback l : listeners) l.onStarted(player);
    }

    @Override
    public void onPrepared(BaseMediaPlayer player) {
        for (PlayerListenerCallback l : listeners) l.onPrepared(player);
    }

    @Override
    public void onSeekComplete(BaseMediaPlayer player, int seekPosition) {
        for (PlayerListenerCallback l : listeners) l.onSeekComplete(player, seekPosition);
    }

    @Override
    public void onCompletion(BaseMediaPlayer player) {
        for (PlayerListenerCallback l : listeners) l.onCompletion(player);
    }

    @Override
    public void onError(BaseMediaPlayer player, int what, int extra, int errorCode) {
        for (PlayerListenerCallback l : listeners) l.onError(player, what, extra, errorCode);
    }

    @Override
    public void onStateChanged(BaseMediaPlayer player, int state) {
        for (PlayerListenerCallback l : listeners) l.onStateChanged(player, state);
    }

    @Override
    public void onBufferingUpdate(BaseMediaPlayer player, int percent) {
        for (PlayerListenerCallback l : listeners) l.onBufferingUpdate(player, percent);
    }
}
