/*
 * Callback asked whether to intercept at a position, given one of three states.
 */
package com.alibaba.ailabs.ipc.intercept;

public interface OnInterceptorListener {
    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_DONE = 2;

    boolean onInterceptor(int state, String position);
}
