/*
 * Holds the app-wide navigation settings mirrored from a device config and turns its nullable
 * fields into concrete values. syncConfig replaces the whole config object. Every getter reads the
 * current object each time it is called, so new values take effect with no further notification.
 * Trip mode is resolved two ways: appTripMode falls back to the locally stored last trip mode,
 * while tripMode falls back to walking.
 */
package com.alibaba.wow.navigate.agent

import com.alibaba.wow.navigate.data.NavigateDeviceMirrorConfig
import com.alibaba.wow.navigate.data.NavigateDeviceMirrorSettings

object AgentContext {

    /**
     * Trip mode codes. The getters below treat only DRIVE through WALK as concrete modes and
     * handle any other value as smart or unset.
     */
    object TripMode {
        const val SMART = 0

        //驾车
        const val DRIVE = 1

        //骑行
        const val RIDE = 2

        const val WALK = 3
    }

    object ScreenLightMode {
        const val ALWAYS = "always"
        const val SMART = "smart"

    }

    object GaodeProjectionMode {
        const val TIMES_MODE = "times"
        const val AUTO_MODE = "auto"
        const val NEVER_MODE = "never"

    }

    object MapMode {
        const val ROUTE_FORWARD = 0
        const val NORTH_UP = 1
    }

    var config: NavigateDeviceMirrorConfig = NavigateDeviceMirrorConfig()

    /**
     * Each of these getters returns its default when the config leaves the field null, so an empty
     * config reads as voice on, on-screen display on, screen always lit and automatic trip choice.
     */
    val hasVoice: Boolean get() = config.hasVoice ?: true
    val displayInScreen: Boolean get() = config.displayInScreen ?: true
    val screenLightMode: String get() = config.screenLightMode ?: ScreenLightMode.ALWAYS
    val autoChooseTripMode: Boolean get() = config.autoChooseTripMode ?: true

    /**
     * Stands apart from config, so syncConfig never resets it.
     */
    var isWear: Boolean = true

    // 当autoChooseTripMode为false时，获取app使用上次的出行方式
    val appTripMode: Int
        get() {
            val autoChooseTripMode = config.autoChooseTripMode
            val lastTripMode =
                if (autoChooseTripMode == true) {
                    // A configured mode is used only if it lies in 1..3. SMART or out-of-range
                    // values fall through to the stored last trip mode.
                    config.tripMode?.takeIf {
                        it in TripMode.DRIVE..TripMode.WALK
                    } ?: NavigateDeviceMirrorSettings.getLastTripMode()
                } else {
                    NavigateDeviceMirrorSettings.getLastTripMode()
                }
            // If nothing is stored either, walking is the final answer.
            return lastTripMode ?: NavigateDeviceMirrorSettings.getLastTripMode() ?: TripMode.WALK
        }
    //取当前设置的方式
    val tripMode: Int
        get() {
            val isSmartMode =
                config.tripMode == TripMode.SMART || (config.tripMode ?: 0) > TripMode.WALK
            // Example: autoChooseTripMode true and tripMode 5 gives WALK; autoChooseTripMode true
            // and tripMode 1 gives 1; autoChooseTripMode null gives WALK whatever the mode.
            return if (config.autoChooseTripMode != true || isSmartMode) {
                TripMode.WALK
            } else {
                config.tripMode ?: TripMode.WALK
            }
        }

    val mapMode: Int
        get() {
            return config.mapMode ?: MapMode.NORTH_UP
        }

    val avoidLimitedTraffic: Boolean
        get() {
            return config.avoidLimitedTraffic ?: true
        }

    val hasLocationPermission: Boolean
        get() {
            return config.hasLocationPermission ?: true
        }

    val allowNotice: Boolean
        get() {
            return config.allowNotice ?: true
        }

    val routePlan: Boolean
        get() {
            return config.routePlan ?: true
        }

    val gaodeProjectionMode: String
        get() {
            return config.gaodeProjectionMode ?: GaodeProjectionMode.TIMES_MODE
        }


    fun syncConfig(config: NavigateDeviceMirrorConfig) {
        this.config = config
    }
}
