/*
 * Receives media session commands, each delivered as a single integer state.
 */
package com.alibaba.ailabs.geniesdk.agmc;

public interface IAgmcMediaSessionCallback {

    void onMediaSessionCmdCallback(int state);

}
