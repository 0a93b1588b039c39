package com.tencent.qqmusic.mediaplayer;

/** How a player moves from one song to the next. */
public enum PlayStrategy {
    PLAY_STRATEGY_NONE,
    PLAY_STRATEGY_SEAMLESS,
    PLAY_STRATEGY_CROSS_FADE,
    PLAY_STRATEGY_AUTO_MIX
}
