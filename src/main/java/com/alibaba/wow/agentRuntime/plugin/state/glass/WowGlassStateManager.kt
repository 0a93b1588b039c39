/*
 * Picks the single issue, if any, to report for the glasses by comparing a caller-supplied state
 * bitmask with a freshly fetched one. getGlassState gathers two Ints concurrently, the device
 * mirror flags parsed into WowGlassState bits and a force-update flag from GMAClient, ORs them
 * into finalState, then runs stateCheckers in list order and returns the first non-null result.
 * Most checkers report a flag only when it is set in both glassState and finalState, but when the
 * caller's bit is set and WowGMAStateManager reports anything but Connected they return
 * GMADisconnected instead. Checkers may show a toast, and timings go out through UTrackEventTool.
 */
package com.alibaba.wow.agentRuntime.plugin.state.glass

import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.plugin.state.gma.WowGMAState
import com.alibaba.wow.agentRuntime.plugin.state.gma.WowGMAStateManager
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.baseutil.utils.WowIssueType
import com.alibaba.wow.commonservice.gma.ForceUpdateCallback
import com.alibaba.wow.commonservice.gma.GMAClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 眼镜状态检查的统一实现
 */
object WowGlassStateManager {

	private val TAG = "WowGlassStateManager"

	/**
	 * 状态检查的责任链
	 */
	private val stateCheckers: List<suspend (Int, Int, Int) -> WowIssueType?> = listOf(
		::checkBatteryUnplugged,
		::checkOTAInProgress,
		::checkForceUpgrade,
		::checkStateAbnormal,
		::checkChipError
	)

	/**
	 * Callback form: a null glassState reports UnknownError; otherwise it runs the suspend
	 * overload in a new Default-dispatcher scope, so the work is tied to no caller's lifecycle and
	 * the callback runs on a background thread.
	 */
	fun getGlassState(glassState: Int?, showToastIfIssueExist: Boolean, callback: (WowIssueType) -> Unit) {
		CoroutineScope(Dispatchers.Default).launch {
			try {
				glassState?.let {
					val issueType = getGlassState(it, showToastIfIssueExist)
					callback(issueType)
				} ?: callback(WowIssueType.WowIssueTypeUnknownError)
			} catch (e: Exception) {
				LogUtils.e(TAG, "获取眼镜状态失败$e")
				callback(WowIssueType.WowIssueTypeUnknownError)
			}
		}
	}

	/**
	 * 统一的眼镜状态检查入口
	 */
	suspend fun getGlassState(glassState: Int, showToastIfIssueExist: Boolean): WowIssueType = coroutineScope {
		val startTimer = System.currentTimeMillis()
		try {
			// 1. 并发获取所有状态信息
			val (mirrorState, otaState) = getCombinedStates()
			// The force-update side only ever sets bit 0, which no mirror processor sets, so OR
			// merges the two without loss.
			val finalState = mirrorState or otaState

			LogUtils.i(TAG, "镜像状态: ${WowGlassState.getStateDescription(mirrorState)}, " +
				"OTA状态: ${WowGlassState.getStateDescription(otaState)}, " +
				"最终状态: ${WowGlassState.getStateDescription(finalState)}")

			// 2. 按优先级检查各种问题
			for (checker in stateCheckers) {
				// The Boolean becomes 1 or 0 to fit the shared (Int, Int, Int) checker signature.
				// Example: glassState 36 (NotWorn + BatteryUnplugged), GMA connected, finalState
				// 4: the battery check fails because finalState lacks 32, OTA and force upgrade
				// find nothing, and checkStateAbnormal returns NotWorn.
				val issue = checker(glassState, finalState, if (showToastIfIssueExist) 1 else 0)
				if (issue != null) {
					commitCustomEvent(startTimer, "checkGlassIssues")
					LogUtils.i(TAG, "状态检查结果: $issue")
					return@coroutineScope issue
				}
			}

			// 3. 无问题
			LogUtils.i(TAG, "状态检查结果: none")
			commitCustomEvent(startTimer, "checkGlassIssues")
			WowIssueType.WowIssueTypeNone

		} catch (e: Exception) {
			// Any exception from fetching or checking becomes UnknownError instead of propagating.
			LogUtils.e(TAG, "获取眼镜状态失败: ${e.message}")
			WowIssueType.WowIssueTypeUnknownError
		}
	}

	/**
	 * 检查电池未插装问题
	 */
	private suspend fun checkBatteryUnplugged(
		glassState: Int, finalState: Int, showToast: Int
	): WowIssueType? {
		val state = WowGlassState.WowGlassStateBatteryUnplugged
		// Runs before the bit comparison, so a set caller bit with GMA not connected yields
		// GMADisconnected even when finalState lacks the bit.
		getGMADisconnected(glassState, state, showToast)?.let { return it }
		if (WowGlassState.hasState(finalState, state) && WowGlassState.hasState(glassState, state)) {
			return WowIssueType.WowIssueTypeBatteryUnplugged.also {
				showToastIfNeeded(showToast, it)
			}
		}
		return null
	}

	/**
	 * 检查芯片错误问题
	 */
	private suspend fun checkChipError(
		glassState: Int, finalState: Int, showToast: Int
	): WowIssueType? {
		// 2800Error, including its GMA test, is checked before AR1Error, so when both are set only
		// 2800Error is reported.
		val chip2800ErrorState = WowGlassState.WowGlassState2800Error
		getGMADisconnected(glassState, chip2800ErrorState, showToast)?.let { return it }
		if (WowGlassState.hasState(finalState, chip2800ErrorState) && WowGlassState.hasState(glassState, chip2800ErrorState)) {
			return WowIssueType.WowIssueType2800Error.also {
				showToastIfNeeded(showToast, it)
			}
		}

		val chipAR1ErrorState = WowGlassState.WowGlassStateAR1Error
		getGMADisconnected(glassState, chipAR1ErrorState, showToast)?.let { return it }
		if (WowGlassState.hasState(finalState, chipAR1ErrorState) && WowGlassState.hasState(glassState, chipAR1ErrorState)) {
			return WowIssueType.WowIssueTypeAR1Error.also {
				showToastIfNeeded(showToast, it)
			}
		}
		return null
	}

	/**
	 * Turns the callback API into a suspend call: true when the result map has firstNetworkConfig
	 * or usingDevice equal to true, false for a null map. The AtomicBoolean lets only the first
	 * callback resume the continuation, since resuming twice throws.
	 */
	private suspend fun checkForceUpdate(): Boolean = suspendCoroutine {
		val ab = AtomicBoolean(false)
		GMAClient.getInstance().checkForceUpdate(object : ForceUpdateCallback {
			override fun onForceUpdate(result: MutableMap<String, Boolean>?) {
				if (ab.compareAndSet(false, true)) {
					LogUtils.i(TAG, "checkForceUpdate: $result")
					result?.let { result ->
						it.resume(result["firstNetworkConfig"] == true || result["usingDevice"] == true)
					} ?: it.resume(false)
				}
			}
		}, false)
	}

	/**
	 * 检查强制升级问题
	 */
	private suspend fun checkForceUpgrade(
		glassState: Int, finalState: Int, showToast: Int
	): WowIssueType? {
		// Unlike the other checkers this one skips the GMA-connection test and depends only on bit
		// 0 in both masks.
		val state = WowGlassState.WowGlassStateNeedForceUpgrade
		if (WowGlassState.hasState(finalState, state) && WowGlassState.hasState(glassState, state)) {
			return WowIssueType.WowIssueTypeNeedForceUpgrade.also {
				showToastIfNeeded(showToast, it)
			}
		}
		return null
	}

	/**
	 * 检查OTA进行中问题
	 */
	private suspend fun checkOTAInProgress(
		glassState: Int, finalState: Int, showToast: Int
	): WowIssueType? {
		val state = WowGlassState.WowGlassStateOTAInProgress
		getGMADisconnected(glassState, state, showToast)?.let { return it }
		if (WowGlassState.hasState(finalState, state) && WowGlassState.hasState(glassState, state)) {
			return WowIssueType.WowIssueTypeOTAInProgress.also {
				showToastIfNeeded(showToast, it)
			}
		}
		return null
	}

	/**
	 * 检查状态异常问题
	 */
	private suspend fun checkStateAbnormal(
		glassState: Int, finalState: Int, showToast: Int
	): WowIssueType? {
		// Both GMA tests run before either bit comparison, so a disconnected GMA with NotWorn or
		// InCase in glassState returns GMADisconnected; after that NotWorn is preferred over
		// InCase.
		getGMADisconnected(glassState, WowGlassState.WowGlassStateNotWorn, showToast)?.let { return it }
		getGMADisconnected(glassState, WowGlassState.WowGlassStateInCase, showToast)?.let { return it }
		if (WowGlassState.hasState(finalState, WowGlassState.WowGlassStateNotWorn) && WowGlassState.hasState(glassState, WowGlassState.WowGlassStateNotWorn)) {
			return WowIssueType.WowIssueTypeNotWorn.also {
				showToastIfNeeded(showToast, it)
			}
		}
		if (WowGlassState.hasState(finalState, WowGlassState.WowGlassStateInCase) && WowGlassState.hasState(glassState, WowGlassState.WowGlassStateInCase)) {
			return WowIssueType.WowIssueTypeGlassInCase.also {
				showToastIfNeeded(showToast, it)
			}
		}
		return null
	}

	private fun commitCustomEvent(startTimer: Long, eventName: String) {
		try {
			// Duration is sent as text such as "123millisecond"; failures are only logged, so
			// timing never breaks a check.
			val drt = System.currentTimeMillis() - startTimer
			UTrackEventTool.sendCustomEventWithParams(
				TAG, eventName, "", mutableMapOf("costTimer" to "$drt" + "millisecond")
			)
		} catch (e: Exception) {
			LogUtils.e(TAG, "commitCustomEvent error: ${e.message}")
		}
	}

	/**
	 * 并发获取所有状态信息
	 */
	private suspend fun getCombinedStates(): Pair<Int, Int> = coroutineScope {
		// Both fetches run in parallel as children of this scope; each catches its own exceptions
		// and returns 0, so the awaits normally return values rather than throw.
		val mirrorStateDeferred = async { getDeviceMirrorState() }
		val otaStateDeferred = async { getForceUpdateState() }

		// 等待两个状态都完成，错误处理由底层方法负责
		val mirrorState = mirrorStateDeferred.await()
		val otaState = otaStateDeferred.await()

		Pair(mirrorState, otaState)
	}

	/**
	 * 获取设备镜像状态
	 */
	private suspend fun getDeviceMirrorState(): Int = withContext(Dispatchers.IO) {
		val timer = System.currentTimeMillis()
		// Starts from 0 so a null response or any failure contributes no bits; only the battery,
		// ampsys and wear entries are requested.
		var result = WowGlassState.WowGlassStateUnknown.value
		try {
			// The response may be null
			val mirrorList = RuntimeAPI.getDeviceMirrorList(arrayListOf("battery", "ampsys", "wear"))

			// Process the mirror data only if it exists
			mirrorList?.let { data ->
				result = processMirrorData(result, data)
			}
			commitCustomEvent(timer, "getDeviceMirrorState")
			LogUtils.e(TAG, "getDeviceMirrorState: $mirrorList")
		} catch (e: Exception) {
			LogUtils.e(TAG, "获取设备镜像数据失败: ${e.message}")
		}
		return@withContext result
	}

	/**
	 * 获取强制升级状态
	 */
	private suspend fun getForceUpdateState(): Int = withContext(Dispatchers.IO) {
		try {
			val time = System.currentTimeMillis()
			val forceUpdate = checkForceUpdate()
			if (forceUpdate) {
				commitCustomEvent(time, "getForceUpdateState")
				// Yields 1 (NeedForceUpgrade) when the check passes, otherwise 0; exceptions also
				// give 0.
				WowGlassState.addState(WowGlassState.WowGlassStateUnknown.value, WowGlassState.WowGlassStateNeedForceUpgrade)
			} else {
				commitCustomEvent(time, "getForceUpdateState")
				WowGlassState.WowGlassStateUnknown.value
			}
		} catch (e: Exception) {
			LogUtils.e(TAG, "获取强制升级状态失败: ${e.message}")
			WowGlassState.WowGlassStateUnknown.value
		}
	}

	/**
	 * Returns GMADisconnected, with its toast if asked, only when checkState's bit is in the
	 * caller's glassState and the GMA state is Connecting or Disconnected; finalState plays no
	 * part.
	 */
	private fun getGMADisconnected(glassState: Int, checkState: WowGlassState, showToast: Int): WowIssueType? {
		return if (WowGlassState.hasState(glassState, checkState) && WowGMAStateManager.getGMAState() != WowGMAState.WowGMAStateConnected) {
			WowIssueType.WowIssueTypeGMADisconnected.also { showToastIfNeeded(showToast, it) }
		} else {
			null
		}
	}

	/**
	 * 处理电池状态数据
	 */
	private fun processBatteryState(currentState: Int, batteryData: Any?): Int {
		return batteryData?.let { data ->
			try {
				// Needs boolean keys isInChargerBox and isBatteryPresent; a missing or non-boolean
				// key throws, and the catch returns currentState, dropping an InCase bit already
				// added here. Example: isInChargerBox true and isBatteryPresent false on 0 give 64
				// | 32 = 96.
				val battery = JSONObject(data.toString())
				var result = currentState

				// 检查充电盒状态
				if (battery.getBoolean("isInChargerBox")) {
					WowGlassState.addState(result, WowGlassState.WowGlassStateInCase)
						.also { result = it }
				}

				// 检查电池状态
				if (!battery.getBoolean("isBatteryPresent")) {
					result = WowGlassState.addState(result, WowGlassState.WowGlassStateBatteryUnplugged)
				}
				result
			} catch (e: Exception) {
				LogUtils.e(TAG, "解析电池数据失败: ${e.message}")
				currentState
			}
		} ?: currentState
	}

	/**
	 * 处理镜像数据
	 */
	private fun processMirrorData(currentState: Int, mirrorList: Map<String, Any?>): Int {
		// Applies battery, then wear, then ampsys; absent or null entries are skipped, and each
		// processor returns its input unchanged when its data cannot be parsed.
		var result = currentState

		// Process battery state if available
		mirrorList["battery"]?.let { batteryData ->
			result = processBatteryState(result, batteryData)
		}

		// Process wear state if available
		mirrorList["wear"]?.let { wearData ->
			result = processWearState(result, wearData)
		}

		// Process system state if available
		mirrorList["ampsys"]?.let { ampsysData ->
			result = processSystemState(result, ampsysData)
		}

		return result
	}

	/**
	 * 处理系统状态数据
	 */
	private fun processSystemState(currentState: Int, ampsysData: Any?): Int {
		var result = currentState
		ampsysData?.let { data -> try {
			val chip = JSONObject(data.toString())
			// Both mainSoc and remoteSoc must be ints; if either is missing, the catch leaves
			// result as it came in.
			val ar0Value = chip.getInt("mainSoc")
			val ar1Value = chip.getInt("remoteSoc")

			// 检查芯片升级状态
			if (ar0Value == WowGlassSocState.WowGlassSocStateOTA.value ||
				ar1Value == WowGlassSocState.WowGlassSocStateOTA.value) {
				// When either SOC reports OTA (6), sets OTAInProgress and clears both chip-error
				// bits, so neither error is reported during OTA.
				result = WowGlassState.removeState(
					WowGlassState.removeState(
						WowGlassState.addState(result, WowGlassState.WowGlassStateOTAInProgress), WowGlassState.WowGlassState2800Error
					), WowGlassState.WowGlassStateAR1Error
				)
			}
			else {
				// Any value other than Ready (3) sets an error bit: mainSoc maps to 2800Error and
				// remoteSoc to AR1Error. Example: mainSoc 3 and remoteSoc 4 add 8 (AR1Error).
				if (ar0Value != WowGlassSocState.WowGlassSocStateReady.value) {
					result = WowGlassState.addState(result, WowGlassState.WowGlassState2800Error)
				}
				if (ar1Value != WowGlassSocState.WowGlassSocStateReady.value) {
					result = WowGlassState.addState(result, WowGlassState.WowGlassStateAR1Error)
				}
			}
		} catch (e: Exception) {
			LogUtils.e(TAG, "解析系统数据失败: ${e.message}")
		} }
		return result
	}

	/**
	 * 处理佩戴状态数据
	 */
	private fun processWearState(currentState: Int, wearData: Any?): Int {
		wearData?.let { data ->
			try {
				val wear = JSONObject(data.toString())
				// A false status sets NotWorn; true leaves the state unchanged, and a missing key
				// is logged and ignored.
				if (!wear.getBoolean("status")) {
					return WowGlassState.addState(currentState, WowGlassState.WowGlassStateNotWorn)
				}
			} catch (e: Exception) {
				LogUtils.e(TAG, "解析佩戴数据失败: ${e.message}")
			}
		}
		return currentState
	}

	/**
	 * 条件性显示Toast提示
	 */
	private fun showToastIfNeeded(showToast: Int, issueType: WowIssueType) {
		// Only exactly 1 shows a toast; getGlassState passes 1 or 0.
		if (showToast == 1) {
			ToastUtils.showIssue(issueType)
		}
	}


}
