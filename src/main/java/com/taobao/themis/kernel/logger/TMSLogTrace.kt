@file:JvmName("TMSLogTrace")

package com.taobao.themis.kernel.logger

import com.taobao.themis.kernel.TMSInstance

/** A trace id that tells one instance's log lines apart. */
fun TMSInstance.logTraceId(): String = "tms_" + Integer.toHexString(System.identityHashCode(this))
