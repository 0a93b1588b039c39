package com.lordaren.cyclone.builder

interface CycloneCurrent {
    val isActive: Boolean

    val isDebugMode: Boolean

    /**
     * The domain and app version are nullable, so callers must handle null.
     */
    val currentDomain: String?

    val currentAppVersion: String?

    val isOnline: Boolean
}
