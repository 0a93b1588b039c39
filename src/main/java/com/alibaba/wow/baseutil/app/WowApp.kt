/*
 * Every getter goes through getApplication() or appInfo(), and these run init() on demand, so any
 * method can be called first. Null fields of the info are replaced by fixed defaults. The
 * lifecycle callbacks that init() registers are the only code that changes the current activity
 * and the started count, and that count drives isForeground() and the listeners.
 */
package com.alibaba.wow.baseutil.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The process-wide app: the Application, its build facts (IAppInfo), the current activity and the
 * foreground/background state. init() is called by the app; before that the Application is taken
 * from the framework and the info from the installed package.
 */
@SuppressLint("StaticFieldLeak")
object WowApp {

    /** Told when the app's first activity starts (foreground) and its last one stops (background). */
    abstract class ForeBackgroundListener {
        open fun onForeground() {}
        open fun onBackground() {}
    }

    private var app: Application? = null
    private var info: IAppInfo? = null
    private var currentActivityRef: WeakReference<Activity>? = null
    private var startedCount = 0
    private val listeners = CopyOnWriteArrayList<ForeBackgroundListener>()
    private var utdidValue: String? = null

    @JvmStatic
    fun init(application: Application, appInfo: IAppInfo?) {
        synchronized(this) {
            // Compared by identity so that a second init() with the same Application only swaps
            // the info; registering the callbacks twice would count each start and stop twice.
            if (app !== application) {
                app = application
                application.registerActivityLifecycleCallbacks(lifecycle)
            }
            // A null appInfo becomes a DefaultAppInfo built from the Application, so info is
            // non-null once init() returns.
            info = appInfo ?: DefaultAppInfo(application)
        }
    }

    @JvmStatic
    fun getApplication(): Application {
        app?.let { return it }
        // Checked again under the lock so that only one racing thread does the reflective lookup.
        synchronized(this) {
            app?.let { return it }
            val current = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application?
                ?: throw IllegalStateException("WowApp used before the Application exists")
            // Passes the info already set, possibly null; init() takes the same lock, which this
            // thread already holds, so the nested call does not block.
            init(current, info)
            return current
        }
    }

    /**
     * The getter is renamed so its JVM signature does not clash with getApplication() above; the
     * properties below are renamed the same way.
     */
    @get:JvmName("application")
    val application: Application
        get() = getApplication()

    @JvmStatic
    fun getApp(): Application = getApplication()

    @JvmStatic
    fun getAppContext(): Context = getApplication()

    @JvmStatic
    fun getAppInfo(): IAppInfo? {
        // getApplication() runs init() when needed, and init() always sets info together with app,
        // so info is non-null afterwards unless that call threw.
        if (info == null) getApplication()
        return info
    }

    private fun appInfo(): IAppInfo = getAppInfo()!!

    @JvmStatic
    fun getCurrentActivity(): Activity? = currentActivityRef?.get()

    @get:JvmName("currentActivity")
    val currentActivity: Activity?
        get() = getCurrentActivity()

    @JvmStatic
    fun isDebug(): Boolean = appInfo().isDebug

    @get:JvmName("debugValue")
    val isDebug: Boolean
        get() = isDebug()

    @get:JvmName("debug")
    val debug: Boolean
        get() = isDebug()

    @JvmStatic
    fun isBeta(): Boolean = appInfo().isBeta

    @get:JvmName("betaValue")
    val isBeta: Boolean
        get() = isBeta()

    @get:JvmName("beta")
    val beta: Boolean
        get() = isBeta()

    /** Debug and beta builds are development builds. */
    @JvmStatic
    fun isDevelopment(): Boolean = isDebug() || isBeta()

    /**
     * Null fields fall back to defaults: env to ONLINE, versionName and ttid to an empty string,
     * and versionCode to "0".
     */
    @JvmStatic
    fun getEnvMode(): IAppInfo.EnvMode = appInfo().env ?: IAppInfo.EnvMode.ONLINE

    @JvmStatic
    fun getEnv(): IAppInfo.EnvMode = getEnvMode()

    @get:JvmName("envMode")
    val envMode: IAppInfo.EnvMode
        get() = getEnvMode()

    @JvmStatic
    fun getVersionName(): String = appInfo().versionName ?: ""

    @get:JvmName("versionName")
    val versionName: String
        get() = getVersionName()

    @JvmStatic
    fun getVersionCode(): String = appInfo().versionCode ?: "0"

    @get:JvmName("versionCode")
    val versionCode: String
        get() = getVersionCode()

    @JvmStatic
    fun getTtid(): String = appInfo().ttid ?: ""

    @JvmStatic
    fun getChannel(): String = getTtid()

    /** A random id made on first use and kept in the app's preferences, the device id of this install. */
    @JvmStatic
    fun getUtdid(): String {
        utdidValue?.let { return it }
        synchronized(this) {
            utdidValue?.let { return it }
            // The id is kept under key utdid in the wow_app file and is the UUID without its four
            // hyphens, so 32 hex characters; apply() writes it in the background, and utdidValue
            // lets later calls skip the read.
            val sp = getApplication().getSharedPreferences("wow_app", Context.MODE_PRIVATE)
            val id = sp.getString("utdid", null) ?: UUID.randomUUID().toString().replace("-", "").also {
                sp.edit().putString("utdid", it).apply()
            }
            utdidValue = id
            return id
        }
    }

    @JvmStatic
    fun getUtdId(): String = getUtdid()

    @JvmStatic
    fun isForeground(): Boolean = startedCount > 0

    @JvmStatic
    fun isAppForeground(): Boolean = isForeground()

    @get:JvmName("foregroundValue")
    val isForeground: Boolean
        get() = isForeground()

    @JvmStatic
    fun addForeBackgroundListener(listener: ForeBackgroundListener) {
        // The contains check keeps a listener from being told twice; the copy-on-write list lets a
        // listener remove itself during a callback while forEach walks a snapshot.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    @JvmStatic
    fun removeForeBackgroundListener(listener: ForeBackgroundListener) {
        listeners.remove(listener)
    }

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The newest created, started or resumed activity becomes current, held weakly so a
            // finished activity can be collected.
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            currentActivityRef = WeakReference(activity)
            // Post-increment compares the old count: 0 to 1 fires onForeground, while 1 to 2 fires
            // nothing.
            if (startedCount++ == 0) listeners.forEach { it.onForeground() }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            // The > 0 guard keeps the count at zero or above when an activity started before
            // init() stops; 1 to 0 fires onBackground.
            if (startedCount > 0 && --startedCount == 0) listeners.forEach { it.onBackground() }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            // Cleared only when the destroyed activity is the current one, so destroying an older
            // activity keeps the newer reference.
            if (currentActivityRef?.get() === activity) currentActivityRef = null
        }
    }
}
