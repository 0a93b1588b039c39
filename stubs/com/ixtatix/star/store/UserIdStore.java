// Stand-in for the native Ostar device-token SDK core (com.ixtatix.star), of which only the cache/transport glue is in this tree.
package com.ixtatix.star.store;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The user ids (as JSON) registered for each app key. */
public class UserIdStore {
    public static final Map<String, String> userIds = new ConcurrentHashMap<>();
}
