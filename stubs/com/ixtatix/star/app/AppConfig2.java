// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.app;

/** App facts the SDK reports. */
public class AppConfig2 {
    public static volatile String appVersion = "";
    public static volatile String appName = "";
}
