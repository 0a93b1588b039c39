/*
 * Decides whether a calling package may be served by checking it against a set of package names.
 * The set holds a built-in list plus comma-separated names read from launch config once, when the
 * companion is first used.
 */
package com.alibaba.wow.launcher.util

class LaunchAuth {

    companion object {
        /**
         * Mutable so dynamic entries can be appended; it only grows, and matches are exact string
         * comparisons.
         */
        private val callerWhiteList: MutableSet<String> = mutableSetOf(
            "com.alibaba.wow",
            "com.bririlin.browser",
            "com.taobao.taobao",
            "com.tmall.wireless",
            "com.tencent.mm",
            "com.aliyun.tongyi",
        )

        /**
         * Runs once at class initialization; if launch config is not yet initialized, getConfig
         * returns the empty default, and no dynamic names are added afterwards.
         */
        init {
            loadDynamicWhiteList()
        }


        private fun loadDynamicWhiteList() {
            val dynamicCallerWhiteList = LaunchConfig.getConfig(LaunchConfig.CALLER_WHITE_LIST_KEY, "")
            try {
                // Example: the value "a,,b," splits into a, empty, b, empty; the empty items are
                // dropped, so only a and b are added.
                val newList = dynamicCallerWhiteList.split(",").filter { it.isNotEmpty() }
                callerWhiteList.addAll(newList)
            } catch (e: Exception) {
                LaunchLog.error("LaunchAuth", "dynamicCallerWhiteList error: $e")
            }
        }


        @JvmStatic
        fun isCallerAllowed(callerPkgName: String): Boolean {
            val allow = callerWhiteList.contains(callerPkgName)
            LaunchLog.debug("LaunchAuth", "check invoke referrer: $callerPkgName, allow redirect: $allow")
            return allow
        }
    }
}
