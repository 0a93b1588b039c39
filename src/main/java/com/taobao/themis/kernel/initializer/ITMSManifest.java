package com.taobao.themis.kernel.initializer;

import com.taobao.themis.kernel.ability.base.TMSAbility;
import com.taobao.themis.kernel.manager.TMSAdapterManager;

import java.util.List;
import java.util.function.Supplier;

/** What a host hands the container at start: its abilities and its adapters. */
public interface ITMSManifest {
    List<IAbilityRegister> getAbilities();

    List<IAdapterRegister> getAdapters();

    /** An ability the pages can call, by name. */
    interface IAbilityRegister {
        String getName();

        Class<? extends TMSAbility> getAbilityClass();
    }

    /** Puts one adapter into TMSAdapterManager. */
    interface IAdapterRegister {
        void register();
    }

    /** Registers an adapter type with the constructor of its implementation. */
    class AdapterFactoryRegister<T> implements IAdapterRegister {
        private final Class<T> type;
        private final Supplier<? extends T> factory;

        public AdapterFactoryRegister(Class<T> type, Supplier<? extends T> factory) {
            this.type = type;
            this.factory = factory;
        }

        @Override
        public void register() {
            TMSAdapterManager.register(type, factory);
        }
    }
}
