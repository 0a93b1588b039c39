/*
 * Holds one shared, process-wide instance of each Cyclone component: config, monitors, status,
 * controller, adapter, async pools and log. Java sees these as static fields. The lifecycle hook
 * starts as an empty CycloneLifecycle object and can be swapped out. The current and environment
 * properties start unset.
 */
package com.lordaren.cyclone

import android.annotation.SuppressLint
import com.lordaren.cyclone.builder.CycloneAdapter
import com.lordaren.cyclone.builder.CycloneConfig
import com.lordaren.cyclone.builder.CycloneController
import com.lordaren.cyclone.builder.CycloneCurrent
import com.lordaren.cyclone.builder.CycloneEnvironment
import com.lordaren.cyclone.builder.CycloneLifecycle
import com.lordaren.cyclone.builder.CycloneMonitor
import com.lordaren.cyclone.builder.CycloneStatus
import kotlin.jvm.JvmField

@SuppressLint("StaticFieldLeak")
object Cyclone {

    @JvmField
    val config: CycloneConfig = CycloneConfig()
    @JvmField
    val monitor: CycloneMonitor = CycloneMonitor()
    @JvmField
    val status: CycloneStatus = CycloneStatus()
    @JvmField
    val controller: CycloneController = CycloneController()
    @JvmField
    val adapter: CycloneAdapter = CycloneAdapter()
    @JvmField
    var lifecycle: CycloneLifecycle = object : CycloneLifecycle {}
    @JvmField
    val async: CycloneAsync = CycloneAsync()
    @JvmField
    val log: CycloneLog = CycloneLog

    /**
     * current and environment are lateinit, so they must be assigned before they are read. Reading
     * either one first throws UninitializedPropertyAccessException.
     */
    lateinit var current: CycloneCurrent

    lateinit var environment: CycloneEnvironment

}
