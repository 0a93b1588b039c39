// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.logging;

/** The SDK's log: to logcat when enabled, and to the observer. */
public class SdkLogger {
    public static void print(String tag, String msg) {
        LogController.log(tag, msg);
    }
}
