/*
 * Callbacks for start, a received binder, an alarm, and a batch of error codes.
 */
package com.lordaren.cyclone.builder.monitor

import android.os.IInterface

interface WnsMonitor {

    fun start()

    fun onBinderReceived(iInterface: IInterface)

    fun onAlarm()

    fun onErrorCodes(errorCodes: ArrayList<Int>)

}
