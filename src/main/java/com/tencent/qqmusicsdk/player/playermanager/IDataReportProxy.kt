package com.tencent.qqmusicsdk.player.playermanager

import android.os.Bundle

/**
 * Takes the player's data reports in place of the special-need interface.
 */
fun interface IDataReportProxy {
    fun report(eventCode: String, bundle: Bundle)
}
