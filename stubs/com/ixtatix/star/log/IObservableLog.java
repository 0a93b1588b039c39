// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.log;

/** Receives the SDK's log lines. */
public interface IObservableLog {
    void onLog(String tag, String msg);
}
