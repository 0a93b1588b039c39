package com.taobao.android.abilityidl.ability

import com.alibaba.ability.env.IAbilityContext
import com.taobao.android.abilityidl.AbsAbilityLifecycle

/**
 * permission 能力：检查与申请权限
 */
abstract class AbsPermissionAbility : AbsAbilityLifecycle() {

    abstract fun check(iAbilityContext: IAbilityContext, permissionCheckParams: PermissionCheckParams, iPermissionCheckEvents: IPermissionCheckEvents)

    abstract fun request(iAbilityContext: IAbilityContext, permissionRequestParams: PermissionRequestParams, iPermissionCheckEvents: IPermissionRequestEvents)

    abstract fun requestPermission(iAbilityContext: IAbilityContext, permissionRequestParams: PermissionRequestPermissionParams, iPermissionCheckEvents: IPermissionRequestPermissionEvents)
}
