package wow.abilityidl.hub

import com.alibaba.ability.builder.AbilityBuilderBoxMap
import com.alibaba.ability.builder.IAbilityBuilder
import com.alibaba.ability.hub.IAbilityHub

/**
 * Each construction repeats the init call with the same map name.
 */
class AbilityHubForWow(val staticAbilityHub: IAbilityHub) : IAbilityHub {

    init {
        AbilityBuilderBoxMap.c.e(mapName, AbilityBuilderBoxMapBuilder::class.java)
    }

    // Falls back to the registered ability map when the static hub has no builder.
    override fun a(name: String, namespace: String, businessId: String): IAbilityBuilder? {
        return staticAbilityHub.a(name, namespace, businessId)
            ?: AbilityBuilderBoxMap.c.a(name, mapName)?.e(namespace)
    }

    companion object {
        /**
         * Shared by init and lookup so both use the same key.
         */
        private const val mapName = "abilityMap"
    }

}
