// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.sdk;

import android.content.Context;

import com.ixtatix.star.log.IObservableLog;
import com.ixtatix.star.sdk.debug.IDebugger;
import com.ixtatix.star.strategy.terminal.ITerminalStrategy;

/** The SDK of one app key. */
public interface IOstarSDK {
    IOstarSDK addUserId(String key, String value);

    Ostar getBeaconCache(Context context);

    IDebugger getDebugger();

    String getSdkVersion();

    ITerminalStrategy getStrategy();

    String getToken();

    boolean isOstarValid(String deviceid, String token);

    IOstarSDK setAppVersion(String appVersion);

    IOstarSDK setChannelID(String channelID);

    IOstarSDK setLogAble(boolean enabled);

    IOstarSDK setLogObserver(IObservableLog observer);

    IOstarSDK setSdkName(String sdkName);

    boolean init(Context context);

    void init(Context context, String userId, String commonId, IOstarInterface ostarInterface);
}
