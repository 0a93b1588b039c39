/*
 * Declares callbacks for network state changes; the connect and disconnect handlers may throw
 * NoImplFoundException.
 */
package com.tencent.qqmusic.module.common.network;

import com.tencent.qqmusic.openapisdk.core.NoImplFoundException;

public interface NetworkChangeInterface {

    void onNetworkChanged();

    void onNetworkConnected() throws NoImplFoundException;

    void onNetworkDisconnected() throws NoImplFoundException;
}
