/*
 * Callback an ability uses to report either a success map or an error map.
 */
package bribelor.abilityidl.ability

import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IOneServiceActionEvents : IAbilityCallback {

    fun onResult(result: Map<String, Any?>)

    fun onError(result: Map<String, Any?>)

}
