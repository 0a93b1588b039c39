package com.tencent.qqmusic.mediaplayer;

/**
 * Holds a player state (the numbers of PlayerListenerCallback.onStateChanged) and moves it only
 * from allowed states.
 */
public class PlayerStateRunner {
    private volatile int state;

    public PlayerStateRunner(int initState) {
        this.state = initState;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int newState) {
        state = newState;
    }

    /** Moves to newState when the current state is one of fromStates; answers whether it moved. */
    public synchronized boolean changeState(int newState, int... fromStates) {
        if (isIn(fromStates)) {
            state = newState;
            return true;
        }
        return false;
    }

    public synchronized boolean isIn(int... states) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
