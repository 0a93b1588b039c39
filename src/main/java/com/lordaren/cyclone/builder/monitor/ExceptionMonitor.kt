/*
 * Receives uncaught exceptions with their thread; either argument may be null.
 */
package com.lordaren.cyclone.builder.monitor

interface ExceptionMonitor {
    fun onUncaughtException(t: Thread?, e: Throwable?)
}
