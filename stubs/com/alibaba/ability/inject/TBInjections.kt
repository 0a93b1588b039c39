// Stand-in for the AbilityKit (Mega) runtime: host services injected at start (no Taobao host here).
package com.alibaba.ability.inject

/** Host service handed to InterfaceInjection. */
object TBAppInfoImpl

/** Host service handed to InterfaceInjection. */
object TBClassFinderImpl

/** Host service handed to InterfaceInjection. */
object TBDAGTraceImpl

/** Host service handed to InterfaceInjection. */
object TBDeviceInfoImpl

/** Host service handed to InterfaceInjection. */
object TBLoggingImpl

/** Host service handed to InterfaceInjection. */
object TBMonitorImpl

/** Host service handed to InterfaceInjection. */
object TBSwitcherImpl

