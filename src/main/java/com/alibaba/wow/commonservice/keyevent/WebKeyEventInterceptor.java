/*
 * Contract for handling a web key press, ordered by an integer priority defaulting to zero.
 */
package com.alibaba.wow.commonservice.keyevent;

import android.view.KeyEvent;

public interface WebKeyEventInterceptor {

    default int priority() {
        return 0;
    }

    boolean onKeyDown(int keyCode, KeyEvent event);
}
