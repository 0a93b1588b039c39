package com.amap.llm.agent.core.aid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for AMap's native agent engine ("AMapSDK_AGENT_v1_0_0"), which is not here: the manager is made without
 * loading it, so it stays not loaded and its guarded calls do nothing, as on a phone without the library.
 */
@Implements(AIDJniManager.class)
public class ShadowAIDJniManager {

    @Implementation
    protected void __constructor__() {
    }
}
