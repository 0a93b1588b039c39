/*
 * Collects launch timing in memory and sends it as custom user-track events. markLaunchStep and
 * commitLaunchTimeCost append to two lists during startup. markLaunchEnd then adds a final step,
 * sends one LaunchStep event with all steps and one LaunchTimeCost event per project, and clears
 * both lists. reportAppStatus separately pushes calendar permission state to AppStatusService.
 */
package com.alibaba.wow.launcher.util

import android.Manifest
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.commonservice.UserTrackService
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.router.OService

class LaunchUt {

    companion object {
        private const val TAG = "WowAppLaunch"
        /**
         * The category is built from TAG, which gives a1z26sd3.WowAppLaunch.
         */
        private const val TRACK_CATEGORY = "a1z26sd3.$TAG"

        /**
         * Pairs of step id and epoch milliseconds, both stored as strings, kept until
         * markLaunchEnd.
         */
        private val launchStepTimes: MutableList<Pair<String, String>> = mutableListOf()
        /**
         * Pairs of project name and the string form of that project's cost map.
         */
        private val launchTimeCosts: MutableList<Pair<String, String>> = mutableListOf()

        private fun sendUserTrack(eventName: String, params: Map<String, String>) {
            OService.getService(UserTrackService::class.java).trackCustomEvent(
                TAG,
                eventName,
                TRACK_CATEGORY,
                params
            )
        }

        @JvmStatic
        fun trackEvent(arg1: String, params: Map<String, String>) {
            sendUserTrack(arg1, params)
        }

        @JvmStatic
        fun markLaunchEnd(fgLaunch: Boolean) {
            // The end step is recorded with id 101 for a foreground launch and 102 for a
            // background launch.
            val launchSourceFlag = if (fgLaunch) 101 else 102
            val launchType = if (fgLaunch) "fg" else "bg"
            LaunchLog.debug(
                "LaunchUt",
                "markLaunchEnd: $launchSourceFlag, launchType: $launchType"
            )
            launchStepTimes.add(
                Pair(
                    launchSourceFlag.toString(),
                    System.currentTimeMillis().toString()
                )
            )
            val stepParams = mutableMapOf<String, String>()
            // The whole list is sent as one string through Pair and List toString; for example,
            // steps 1 at 1000 and 101 at 1450 become [(1, 1000), (101, 1450)].
            stepParams["info"] = launchStepTimes.toString()
            stepParams["launchType"] = launchType

            sendUserTrack("LaunchStep", stepParams)
            // Sends one event per committed project, each tagged with the same launchType.
            for (entry in launchTimeCosts) {
                val timeCostParams = mutableMapOf<String, String>()
                timeCostParams["projectName"] = entry.first
                timeCostParams["timeCost"] = entry.second
                timeCostParams["launchType"] = launchType

                sendUserTrack(
                    "LaunchTimeCost",
                    timeCostParams
                )
            }

            // Clearing lets a later launch start with empty lists; an end call with no earlier
            // steps still sends a LaunchStep event containing only the end entry.
            launchStepTimes.clear()
            launchTimeCosts.clear()
        }

        @JvmStatic
        fun markLaunchStep(step: Int, desc: String) {
            LaunchLog.debug("LaunchUt", "markLaunchStep: $step, $desc")
            // Steps are stored in call order; repeated step numbers are not checked.
            launchStepTimes.add(
                Pair(
                    step.toString(),
                    System.currentTimeMillis().toString()
                )
            )
        }

        @JvmStatic
        fun reportAppStatus(reason: String) {
            try {
                // Both calendar permissions are checked against the current application; any
                // exception from these checks or from the service call is logged, not thrown.
                val permissionStatus = AppStatusService.PermissionStatus().also {
                    it.writeCalendarPermission = Permission.isGrant(
                        WowApp.getApplication(),
                        Manifest.permission.WRITE_CALENDAR
                    )
                    it.readCalendarPermission = Permission.isGrant(
                        WowApp.getApplication(),
                        Manifest.permission.READ_CALENDAR
                    )
                }

                OService.getService(AppStatusService::class.java)
                    .updatePermissionStatus(permissionStatus, reason)
            } catch (error: Exception) {
                LaunchLog.error("LongTermTask", "reportAppStatus error" + error.message)
            }
        }

        @JvmStatic
        fun commitLaunchTimeCost(projectName: String, costInfo: Map<String, Long>) {
            LaunchLog.debug("LaunchUt", "commitLaunchTimeCost for $projectName: $costInfo")
            // Stores the map's toString, for example {init=12, load=30}, which markLaunchEnd later
            // sends as timeCost.
            launchTimeCosts.add(Pair(projectName, costInfo.toString()))
        }
    }
}
