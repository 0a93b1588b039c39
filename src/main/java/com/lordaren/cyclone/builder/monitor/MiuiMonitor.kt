package com.lordaren.cyclone.builder.monitor

/**
 * Told when MIUI keeps denying the network permission to the app.
 */
interface MiuiMonitor {
    fun reportPermissionDenied()
}
