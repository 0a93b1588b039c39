/*
 * Contract for adding CommonPlayer tracks with a start position and mode, removing them, and
 * releasing the player.
 */
package com.tencent.qqmusic.mediaplayer;

import androidx.annotation.NonNull;

public interface INewPlayer {
    boolean addPlayer(@NonNull CommonPlayer commonPlayer, long startPosition, int mode);

    boolean addPlayerWithDefaults(@NonNull CommonPlayer commonPlayer);

    boolean removePlayer(@NonNull CommonPlayer commonPlayer);

    void release();
}
