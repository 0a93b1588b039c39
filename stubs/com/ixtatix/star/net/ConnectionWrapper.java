// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.net;

import java.net.HttpURLConnection;

/** An opened request connection, as dispatched to observers. */
public class ConnectionWrapper {
    public final HttpURLConnection connection;

    public ConnectionWrapper(HttpURLConnection connection) {
        this.connection = connection;
    }
}
