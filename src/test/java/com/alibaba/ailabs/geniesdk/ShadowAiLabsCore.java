package com.alibaba.ailabs.geniesdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the genie voice engine's native library ("agui"), which is not here: the class loads without it, and
 * Robolectric gives its native methods empty bodies (no session, no result), as an engine that answers nothing.
 */
@Implements(AiLabsCore.class)
public class ShadowAiLabsCore {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
