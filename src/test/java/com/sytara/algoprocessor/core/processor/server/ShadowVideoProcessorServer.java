package com.sytara.algoprocessor.core.processor.server;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the album's native video and audio algorithms ("video_processor", "audio_processor"), which are not
 * here: the server class loads without them, and Robolectric gives its native methods empty bodies (no handle,
 * nothing processed), so each request takes the server's own "not available" path.
 */
@Implements(VideoProcessorServer.class)
public class ShadowVideoProcessorServer {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
