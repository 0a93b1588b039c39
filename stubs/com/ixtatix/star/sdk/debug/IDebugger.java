// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.sdk.debug;

/** Debug controls of the SDK. */
public interface IDebugger {
    void setDebug(boolean isDebug);
}
