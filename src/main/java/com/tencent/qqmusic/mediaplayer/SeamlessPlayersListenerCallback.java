/*
 * Serves as the one PlayerListenerCallback shared by many players. Each event goes to the
 * ListPlayerListenerCallback registered for that player in a concurrent map. Players are added
 * with addListener and dropped with removeListener. Events from null or from an unregistered
 * player are dropped silently. Lookup is by the player object, so it follows BaseMediaPlayer's
 * equals and hashCode.
 */
package com.tencent.qqmusic.mediaplayer;

import com.tencent.qqmusic.mediaplayer.upstream.ListPlayerListenerCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes the events of the players in a seamless list to the listener kept for each player.
 */
class SeamlessPlayersListenerCallback implements PlayerListenerCallback {
    private final Map<BaseMediaPlayer, ListPlayerListenerCallback> listeners = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null player or listener throws
     * NullPointerException. Adding the same player again replaces its listener.
     */
    void addListener(BaseMediaPlayer player, ListPlayerListenerCallback listener) {
        listeners.put(player, listener);
    }

    ListPlayerListenerCallback removeListener(BaseMediaPlayer player) {
        // Answers the removed listener, or null when none was registered. The null check keeps
        // ConcurrentHashMap from throwing on a null key.
        return player == null ? null : listeners.remove(player);
    }

    /**
     * The same null guard applies here, because ConcurrentHashMap.get throws on a null key.
     */
    private ListPlayerListenerCallback of(BaseMediaPlayer player) {
        return player == null ? null : listeners.get(player);
    }

    @Override
    public void onStarted(BaseMediaPlayer player) {
        // Each handler looks up the listener once and calls that reference. A listener removed at
        // the same moment can therefore still receive this event.
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onStarted(player);
    }

    @Override
    public void onPrepared(BaseMediaPlayer player) {
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onPrepared(player);
    }

    @Override
    public void onSeekComplete(BaseMediaPlayer player, int seekPosition) {
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onSeekComplete(player, seekPosition);
    }

    @Override
    public void onCompletion(BaseMediaPlayer player) {
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onCompletion(player);
    }

    @Override
    public void onError(BaseMediaPlayer player, int what, int extra, int errorCode) {
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onError(player, what, extra, errorCode);
    }

    @Override
    public void onStateChanged(BaseMediaPlayer player, int state) {
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onStateChanged(player, state);
    }

    @Override
    public void onBufferingUpdate(BaseMediaPlayer player, int percent) {
        ListPlayerListenerCallback l = of(player);
        if (l != null) l.onBufferingUpdate(player, percent);
    }
}
