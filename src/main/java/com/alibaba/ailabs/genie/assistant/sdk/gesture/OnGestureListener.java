/*
 * Callback for recognized gestures, plus the constants that describe them. Each of the seven
 * gestures has a name, a path made by prefixing "/", a type code from 1 to 7 and a one-bit flag
 * from 1 to 64. GESTURE_CODES maps each name to its flag.
 */
package com.alibaba.ailabs.genie.assistant.sdk.gesture;

import java.util.HashMap;
import java.util.Map;

public interface OnGestureListener {
    static final int DEFAULT_TYPE = 4096;
    static final String NAME_PREVIOUS = "Previous";
    static final String NAME_NEXT = "Next";
    static final String NAME_PLAY = "Play";
    static final String NAME_PAUSE = "Pause";
    static final String NAME_BACK = "Back";
    static final String NAME_GOOD = "Good";
    static final String NAME_DOWN = "Down";

    static final String PATH_PREVIOUS = "/" + NAME_PREVIOUS;
    static final String PATH_NEXT = "/" + NAME_NEXT;
    static final String PATH_PLAY = "/" + NAME_PLAY;
    static final String PATH_PAUSE = "/" + NAME_PAUSE;
    static final String PATH_BACK = "/" + NAME_BACK;
    static final String PATH_GOOD = "/" + NAME_GOOD;
    static final String PATH_DOWN = "/" + NAME_DOWN;

    /**
     * Sequential codes, unlike the FLAG_ bits: TYPE_PLAY is 3 while FLAG_PLAY is 4.
     */
    static final int TYPE_PREVIOUS = 1;
    static final int TYPE_NEXT = 2;
    static final int TYPE_PLAY = 3;
    static final int TYPE_PAUSE = 4;
    static final int TYPE_BACK = 5;
    static final int TYPE_GOOD = 6;
    static final int TYPE_DOWN = 7;

    /**
     * Each flag is a distinct bit, so flags combine with |; for example FLAG_PLAY | FLAG_PAUSE is
     * 4 + 8 = 12.
     */
    static final int FLAG_PREVIOUS = 1 << 0;
    static final int FLAG_NEXT = 1 << 1;
    static final int FLAG_PLAY = 1 << 2;
    static final int FLAG_PAUSE = 1 << 3;
    static final int FLAG_BACK = 1 << 4;
    static final int FLAG_GOOD = 1 << 5;
    static final int FLAG_DOWN = 1 << 6;

    /**
     * Double-brace initialization makes an anonymous HashMap subclass; the map itself stays
     * mutable although the field is final.
     */
    static final Map<String, Integer> GESTURE_CODES = new HashMap<String, Integer>() {{
        put(NAME_PREVIOUS, FLAG_PREVIOUS);
        put(NAME_NEXT, FLAG_NEXT);
        put(NAME_PLAY, FLAG_PLAY);
        put(NAME_PAUSE, FLAG_PAUSE);
        put(NAME_BACK, FLAG_BACK);
        put(NAME_GOOD, FLAG_GOOD);
        put(NAME_DOWN, FLAG_DOWN);
    }};

    /**
     * Receives the code the service sent; GestureClient calls it on the main thread.
     */
    void onGesture(int which);
}
