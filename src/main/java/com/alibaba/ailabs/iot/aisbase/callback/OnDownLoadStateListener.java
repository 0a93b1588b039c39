/*
 * Listener that receives download state changes as plain strings.
 */
package com.alibaba.ailabs.iot.aisbase.callback;

public interface OnDownLoadStateListener {

    void onStateChanged(String downloadState);
}
