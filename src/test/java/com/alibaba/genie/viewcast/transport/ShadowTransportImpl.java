package com.alibaba.genie.viewcast.transport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the glasses video link ("transport_native"), which is not here: the transport class loads without the
 * library, and Robolectric gives its native methods empty bodies (the link is not set up, no frames, no events), as
 * glasses that send no video, so the pages keep their own no-video state.
 */
@Implements(TransportImpl.class)
public class ShadowTransportImpl {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
