// Stand-in for the AbilityKit (Mega) runtime: AbilityBuilderBox
package com.alibaba.ability.builder;

import java.util.Set;

/** A builder and the containers (namespaces) it may serve; no set means every namespace. */
public class AbilityBuilderBox {
    private final IAbilityBuilder builder;
    private final Set<String> namespaces;

    public AbilityBuilderBox(IAbilityBuilder builder, Set<String> namespaces) {
        this.builder = builder;
        this.namespaces = namespaces;
    }

    public AbilityBuilderBox(IAbilityBuilder builder) {
        this(builder, null);
    }

    /** The builder when namespace may use it, else null. */
    public IAbilityBuilder e(String namespace) {
        if (namespaces == null || namespaces.isEmpty() || namespaces.contains(namespace)) {
            return builder;
        }
        return null;
    }
}
