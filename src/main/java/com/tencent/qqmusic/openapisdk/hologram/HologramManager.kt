/*
 * Keeps one process-wide registry of providers, which have a lifecycle, and services, which are
 * looked up by type. The provider set is filled on first access by instantiating a generated
 * IHologram class reflectively, and addProvider can add more. onCreate merges the given bundle
 * into globalBundle and calls onCreate on eligible providers. init then gives each eligible
 * provider applyConfig and onInit with globalBundle, so onCreate must run first for that bundle to
 * hold anything. Services are registered separately, for example by a provider during its
 * onCreate. destroy tears providers down and clears services, but leaves the providers registered.
 */
package com.tencent.qqmusic.openapisdk.hologram

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.hologram.service.IService
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

object HologramManager {
    const val TAG = "HologramManager"
    /**
     * Filled only by onCreate through putAll and handed to every provider's onInit in init; a key
     * given again by a later onCreate overwrites the earlier value.
     */
    private val globalBundle = Bundle()
    private val hologramClassName = "com.tencent.qqmusic.openapisdk.hologram.Hologram"

    // Providers come from the generated Hologram class, loaded reflectively.
    private val lazyProviders: MutableSet<IProvider> by lazy {
        // Built once, on the first read of providers; CopyOnWriteArraySet lets addProvider run
        // while loops in init or destroy walk a snapshot.
        val set = CopyOnWriteArraySet<IProvider>()
        set.also {
            val hologram: IHologram?

            try {
                // as? leaves hologram null when the class does not implement IHologram, so the set
                // then starts empty.
                hologram = Class.forName(hologramClassName).newInstance() as? IHologram
            } catch (e: Throwable) {
                // Any load or instantiation failure surfaces as a plain Exception without its
                // cause; lazy stores no value on a throw, so the next access tries again.
                throw Exception("Hologram int error")
            }

            hologram?.run {
                // A null provider set from the generated class adds nothing.
                providers?.let { hologramProviders -> it.addAll(hologramProviders) }
            }
        }
    }
    val providers: Set<IProvider>
        get() = lazyProviders

    val services: MutableSet<IService> = CopyOnWriteArraySet<IService>()

    /** This object, for callers written against its Java form (HologramManager.INSTANCE). */
    val instance: HologramManager
        get() = this

    /** Function form of [services], as callers written against the Java getter use it. */
    @JvmName("servicesSet")
    fun getServices(): MutableSet<IService> = services

    @JvmStatic
    fun <T : IProvider> getProvider(provider: Class<T>): T? {
        // Matches with isInstance, so subtypes count; the first in iteration order wins, and the
        // cast cannot fail after that check.
        return providers.firstOrNull { provider.isInstance(it) }?.let {
            provider.cast(it)
        }
    }

    inline fun <reified T : IProvider> getFirstProvider(): T? {
        return providers.filterIsInstance<T>().firstOrNull()
    }

    /**
     * The service argument is not read; only the reified T selects the match.
     */
    inline fun <reified T : IService> getService(service: Class<T>): T? {
        return services.filterIsInstance<T>().firstOrNull()
    }

    /**
     * Catches every Throwable, including Errors, and logs it, so one failing provider step does
     * not stop the loop over the remaining providers.
     */
    private inline fun safeInvoke(function: () -> Unit) {
        try {
            function()
        } catch (e: Throwable) {
            MLog.errorThrowable(TAG, "[safeInvoke] error ->", e)
        }
    }

    fun addProvider(provider: IProvider): HologramManager {
        MLog.info(TAG, "[addProvider] $provider")
        // Reading providers here triggers the reflective load first, so generated providers count;
        // a duplicate means the exact same runtime class, and a subclass passes.
        if (providers.any { it.javaClass == provider.javaClass }) {
            throw IllegalStateException("[addProvider] provider with name ${provider::class} already exist")
        }
        // The new provider gets no lifecycle calls here, only from onCreate or init run later, or
        // from initProviders.
        lazyProviders.add(provider)
        return this
    }

    /**
     * Set semantics drop only equal objects; two instances of one class both stay, and lookups
     * return the earlier one because CopyOnWriteArraySet iterates in insertion order.
     */
    fun addService(service: IService): HologramManager {
        MLog.info(TAG, "[addService] $service")
        // The interface comparison has no effect; the service is added regardless.
        services.forEach {
            service.javaClass.interfaces[0].name == it.javaClass.interfaces[0].name
        }
        services.add(service)
        return this
    }

    inline fun <reified T : IService> removeService(service: Class<T>): Boolean {
        MLog.info(TAG, "[removeService] $service")
        // Removes only the first instance of T and returns false when none is registered.
        services.filterIsInstance<T>().firstOrNull()?.let {
            return services.remove(it)
        }
        return false
    }

    fun destroy() {
        MLog.info(TAG, "[destroy]")
        providers.forEach {
            safeInvoke {
                it.destroy()
            }
        }
        // Providers stay registered; only services are emptied.
        services.clear()
    }

    fun initProviders(context: Context, providers: List<IProvider>, bundle: Bundle? = null) {
        // Each listed provider gets onCreate, then applyConfig with its own empty JSONObject, then
        // onInit. isManualInit and isMainProcessOnly are ignored, and the list need not be
        // registered.
        providers.forEach {
            safeInvoke {
                it.onCreate(context, bundle)
            }
            JSONObject().also { config ->
                safeInvoke {
                    it.applyConfig(config)
                }
            }
            safeInvoke {
                it.onInit(context, bundle)
            }
        }
    }

    fun init(context: Context, isMainProcess: Boolean) {
        MLog.info(TAG, "HologramManager init, isMainProcess = $isMainProcess")
        // All providers in this pass share one empty JSONObject, so anything a provider writes
        // into it is seen by the providers after it.
        JSONObject().also { config ->
            providers.forEach {
                if (!it.isManualInit()) {
                    val function: () -> Unit = {
                        val start = SystemClock.elapsedRealtime()
                        safeInvoke { it.applyConfig(config) }
                        safeInvoke { it.onInit(context, globalBundle) }
                        val end = SystemClock.elapsedRealtime()
                        MLog.info(TAG, "hologram init ${it.javaClass.name} cost:${end - start}")
                    }
                    // Main-process-only providers run only when isMainProcess is true, and all
                    // others run in every process; for example, QPlayIpcProvider returns true, so
                    // it is skipped outside the main process.
                    if (it.isMainProcessOnly() && isMainProcess) {
                        function()
                    } else if (!it.isMainProcessOnly()) {
                        function()
                    }
                } else {
                    MLog.info(TAG, "provider ${it.javaClass.name} will be manual init.")
                }
            }
        }
    }

    fun onCreate(context: Context, bundle: Bundle, isMainProcess: Boolean) {
        MLog.info(TAG, "HologramManager init, isMainProcess = $isMainProcess")
        // Merged before the loop so a later init can pass it on; providers here receive the bundle
        // argument itself.
        globalBundle.putAll(bundle)
        providers.forEach {
            if (!it.isManualInit()) {
                val function: () -> Unit = {
                    val start = SystemClock.elapsedRealtime()
                    safeInvoke {
                        it.onCreate(context, bundle)
                    }
                    val end = SystemClock.elapsedRealtime()
                    MLog.info(TAG, "hologram oncreate ${it.javaClass.name} cost:${end - start}")
                }
                if (it.isMainProcessOnly() && isMainProcess) {
                    function()
                } else if (!it.isMainProcessOnly()) {
                    function()
                }
            } else {
                MLog.info(TAG, "provider ${it.javaClass.name} will be manual init.")
            }
        }
    }
}
