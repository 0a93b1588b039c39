package com.sytara.algoprocessor.core.processor.server;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the album's native image algorithms ("image_processor"), which are not here: the server class loads
 * without the library, and Robolectric gives its native methods empty bodies (no handle, nothing processed, no
 * HEIC decoded), so each request takes the server's own "not available" path.
 */
@Implements(ImageProcessorServer.class)
public class ShadowImageProcessorServer {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
