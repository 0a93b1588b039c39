/*
 * Sends Bluetooth classic discovery and LE scan-start calls through one shared AdviceWrapper,
 * handing it each real platform call as proceedBlock. Every entry point first builds a tags map
 * holding an overload index under "tag", the receiver's toString as "caller", the method name and,
 * for scans, a nested params map. Boolean- and Int-returning overloads also pass a fallback
 * result, false or -1, while the void scanner overloads use executeVoid and supply none.
 */
package com.alibaba.wow.advice.proxy.bluetooth

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceWrapper
import java.util.UUID

/**
 * Routes Bluetooth discovery and scan calls through an [AdviceWrapper], passing the caller,
 * method name and parameters as tags along with a fallback result.
 */
@SuppressLint("unused")
class BluetoothProxy {

    companion object {
        /**
         * One wrapper instance is shared by every overload, so all calls here use the same
         * RequestType.BLUETOOTH setting.
         */
        private val wrapper = AdviceWrapper(RequestType.BLUETOOTH, true)

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun startLeScan(
            adapter: BluetoothAdapter,
            callback: BluetoothAdapter.LeScanCallback,
        ): Boolean {
            // Unlike the other overloads, this stores the callback object itself rather than its
            // toString.
            val params = mutableMapOf<String, Any?>("callback" to callback)
            val tags = mutableMapOf(
                "tag" to "1",
                "caller" to adapter.toString(),
                "methodName" to "startLeScan",
                "params" to params,
            )
            // The labelled return@execute false is the Boolean fallback, matching the type
            // startLeScan returns.
            return wrapper.execute(
                proceedBlock = { adapter.startLeScan(callback) },
                fallbackBlock = { return@execute false },
                tags = tags as MutableMap<String, Any>?
            )
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun startLeScan(
            adapter: BluetoothAdapter,
            serviceUuids: Array<UUID>,
            callback: BluetoothAdapter.LeScanCallback,
        ): Boolean {
            // Calling toString on an Array yields its type and identity hash, not the UUID values,
            // so the tag does not list the requested services.
            val params = mutableMapOf<String, Any?>(
                "serviceUuids" to serviceUuids.toString(),
                "callback" to callback.toString(),
            )
            val tags = mutableMapOf(
                "tag" to "2",
                "caller" to adapter.toString(),
                "methodName" to "startLeScan",
                "params" to params,
            )
            return wrapper.execute(
                proceedBlock = { adapter.startLeScan(serviceUuids, callback) },
                fallbackBlock = { return@execute false },
                tags = tags as MutableMap<String, Any>?
            )

        }

        /**
         * This wraps BluetoothLeScanner.startScan, so the tags record "startScan". Its "tag" value
         * of "1" repeats the adapter overload's, and only methodName and caller tell the two
         * apart.
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun startLeScan(
            leScanner: BluetoothLeScanner,
            callback: ScanCallback,
        ) {
            val params = mutableMapOf<String, Any?>(
                "callback" to callback.toString(),
            )
            val tags = mutableMapOf(
                "tag" to "1",
                "caller" to leScanner.toString(),
                "methodName" to "startScan",
                "params" to params,
            )
            // startScan with a ScanCallback returns nothing, so executeVoid is used and no
            // fallback is given.
            return wrapper.executeVoid(
                proceedBlock = { leScanner.startScan(callback) },
                tags = tags as MutableMap<String, Any>?
            )
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun startLeScan(
            leScanner: BluetoothLeScanner,
            filters: List<ScanFilter>,
            settings: ScanSettings,
            callback: ScanCallback,
        ) {
            val params = mutableMapOf<String, Any?>(
                "scanFilters" to filters.toString(),
                "scanSettings" to settings.toString(),
                "scanCallback" to callback.toString(),
            )
            val tags = mutableMapOf(
                "tag" to "2",
                "caller" to leScanner.toString(),
                "methodName" to "startScan",
                "params" to params,
            )
            // Same void path as the callback-only scan, with filters and settings forwarded
            // unchanged.
            return wrapper.executeVoid(
                proceedBlock = { leScanner.startScan(filters, settings, callback) },
                tags = tags as MutableMap<String, Any>?
            )
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun startLeScan(
            leScanner: BluetoothLeScanner,
            filters: List<ScanFilter>,
            settings: ScanSettings,
            intentCallback: PendingIntent,
        ): Int {
            // The PendingIntent receives scan results instead of a callback, so its toString is
            // logged in place of the callback.
            val params = mutableMapOf<String, Any?>(
                "scanFilters" to filters.toString(),
                "scanSettings" to settings.toString(),
                "pendingIntent" to intentCallback.toString(),
            )
            val tags = mutableMapOf(
                "tag" to "3",
                "caller" to leScanner.toString(),
                "methodName" to "startScan",
                "params" to params,
            )
            // This startScan overload returns an Int status, and -1 is the fallback. The wrapper's
            // result is cast to Int, and tags is passed positionally without the cast the other
            // overloads use.
            return wrapper.execute(
                proceedBlock = { leScanner.startScan(filters, settings, intentCallback) },
                fallbackBlock = { -1 },
                tags
            ) as Int
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun startDiscovery(
            adapter: BluetoothAdapter,
        ): Boolean {
            // Discovery takes no arguments, so the tags carry no params entry.
            val tags = mutableMapOf(
                "tag" to "1",
                "caller" to adapter.toString(),
                "methodName" to "startDiscovery",
            )
            return wrapper.execute(
                proceedBlock = { adapter.startDiscovery() },
                fallbackBlock = { false },
                tags = tags as MutableMap<String, Any>?
            )
        }
    }
}
