/*
 * Receives broadcasts and, for the device status change action only, reads the state extra as a
 * ConnectState and logs it; nothing else is done with it.
 */
package com.alibaba.wow.filetransfer.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.wow.commonservice.gma.ConnectState

class GMAStatusReceiver: BroadcastReceiver() {
    companion object {
        private const val TAG = "GMAStatusReceiver"
        private const val ACTION_DEVICE_STATUS_CHANGE = "com.alibaba.wow.device.status.change"
        private const val EXTRA_STATE = "state"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val extra : Bundle? = intent?.extras
        WowLog.d(TAG, "onReceive: $intent extra: $extra")
        if (ACTION_DEVICE_STATUS_CHANGE == intent?.action) {
            // The safe cast yields null when the extra is absent or not a ConnectState, and that
            // null is logged.
            val state = intent?.getSerializableExtra(EXTRA_STATE) as? ConnectState
            WowLog.d(TAG, "onReceive: state: $state")
        }
    }
}
