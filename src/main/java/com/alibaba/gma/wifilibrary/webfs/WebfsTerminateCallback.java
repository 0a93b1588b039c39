/*
 * Signals that terminateWebfs's stop request has completed or was unnecessary.
 */
package com.alibaba.gma.wifilibrary.webfs;

public interface WebfsTerminateCallback {
    void onTerminated();
}
