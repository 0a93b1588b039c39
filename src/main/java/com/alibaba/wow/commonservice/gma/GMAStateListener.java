/*
 * Receives each connection state change once registered with addGMAStateListener.
 */
package com.alibaba.wow.commonservice.gma;

public interface GMAStateListener {

    void onStateChanged(ConnectState state);

}
