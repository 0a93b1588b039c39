package com.alibaba.gma.wifilibrary.webfs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the glasses' photo transfer client ("genieWebfs"), which is not here: the client class loads without
 * the library, and Robolectric gives its native methods empty bodies (no client made, no connection, nothing read),
 * as with a glasses file server that can't be reached, so a connect ends in the caller's own failure answer.
 */
@Implements(WebfsClient.class)
public class ShadowWebfsClient {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
