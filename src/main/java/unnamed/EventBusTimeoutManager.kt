/*
 * Runs one-shot waits for events: a caller registers a TimeoutListener for an event class, and a
 * matching event reaching dispatchEvent competes with the TimeoutEvent that the listener's Timer
 * task builds and that handleTimeoutEvent handles. The first of the two to be handled removes the
 * listener, so the other finds nothing to call. Two concurrent maps share the state, both keyed by
 * the event class's name: listeners holds the waiting listeners and timers maps each listener to
 * its own Timer. Every removal path also drops a class's entry once its list or timer map is
 * empty.
 */
package unnamed

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

class EventBusTimeoutManager private constructor() {
    private val eventBus: EventBus = EventBus.getDefault()
    /**
     * A listener has at most one Timer per class, because addTimeout removes any earlier wait for
     * the same listener before arming a new one.
     */
    private val timers = ConcurrentHashMap<String, MutableMap<TimeoutListener<*>, Timer>>()
    private val listeners = ConcurrentHashMap<String, MutableList<TimeoutListener<*>>>()

    init {
        eventBus.u(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> dispatchEvent(event: T) {
        // Keys on the runtime class, so an event of a subclass is looked up under the subclass
        // name and does not reach listeners registered for its parent class.
        val eventClassName = (event as Any)::class.java.name
        // Iterates over a copy because the loop removes listeners from the live list.
        listeners[eventClassName]?.toList()?.forEach { listener ->
            @Suppress("UNCHECKED_CAST")
            (listener as? TimeoutListener<T>)?.let { typedListener ->
                timers[eventClassName]?.remove(listener)?.cancel()
                typedListener.onEvent(event)
                listeners[eventClassName]?.remove(listener)
            }
        }
        // Emptied entries are dropped so both maps hold only classes that still have live waits.
        if (listeners[eventClassName]?.isEmpty() == true) {
            listeners.remove(eventClassName)
        }
        if (timers[eventClassName]?.isEmpty() == true) {
            timers.remove(eventClassName)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> handleTimeoutEvent(event: TimeoutEvent<T>) {
        val eventClassName = event.eventType.name
        val listener = event.listener

        // Only a listener still registered gets onTimeout; one already served by dispatchEvent or
        // removed through removeTimeout is ignored.
        if (listener in (listeners[eventClassName] ?: emptyList())) {
            @Suppress("UNCHECKED_CAST")
            (listener as? TimeoutListener<T>)?.let { typedListener ->
                typedListener.onTimeout()
                // The Timer's task has already run, so the Timer is only taken out of the map
                // here, not cancelled.
                timers[eventClassName]?.remove(listener)
                listeners[eventClassName]?.remove(listener)
            }
        }
        if (listeners[eventClassName]?.isEmpty() == true) {
            listeners.remove(eventClassName)
        }
        if (timers[eventClassName]?.isEmpty() == true) {
            timers.remove(eventClassName)
        }
    }

    /**
     * Replaces any earlier wait for the same class and listener, then arms a fresh Timer; with the
     * default of 5000 ms the TimeoutEvent is built about five seconds later unless the wait ends
     * first.
     */
    fun <T> addTimeout(eventClass: Class<T>, listener: TimeoutListener<T>, timeoutMillis: Long = 5000) {
        val eventClassName = eventClass.name
        removeTimeout(eventClass, listener)

        val listenerList = listeners.getOrPut(eventClassName) { mutableListOf() }
        listenerList.add(listener)
        val timeoutTimer = Timer()
        timeoutTimer.schedule(object : TimerTask() {
            override fun run() {
                eventBus.o(TimeoutEvent(eventClass, listener))
            }
        }, timeoutMillis)
        timers.getOrPut(eventClassName) { ConcurrentHashMap() }[listener] = timeoutTimer
    }

    /**
     * Expects the class-name string used as the map key; cancels every Timer under it and forgets
     * its listeners without calling onEvent or onTimeout.
     */
    fun cancelTimeouts(eventType: String) {
        timers[eventType]?.forEach { (_, timer) ->
            timer.cancel()
        }
        timers.remove(eventType)
        listeners.remove(eventType)
    }

    fun <T> removeTimeout(eventClass: Class<T>, listener: TimeoutListener<T>) {
        val eventClassName = eventClass.name
        // Cancels before removing; an unknown class or listener makes every step a no-op.
        timers[eventClassName]?.get(listener)?.cancel()
        timers[eventClassName]?.remove(listener)
        listeners[eventClassName]?.remove(listener)
        if (timers[eventClassName]?.isEmpty() == true) {
            timers.remove(eventClassName)
        }
        if (listeners[eventClassName]?.isEmpty() == true) {
            listeners.remove(eventClassName)
        }
    }

    interface TimeoutListener<T> {
        fun onEvent(event: T)
        fun onTimeout()
    }

    data class TimeoutEvent<T>(val eventType: Class<T>, val listener: TimeoutListener<T>)

    companion object {
        @Volatile
        private var instance: EventBusTimeoutManager? = null

        fun getInstance(): EventBusTimeoutManager {
            // The volatile read skips the lock once the instance exists, and the second check
            // inside synchronized stops two racing threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: EventBusTimeoutManager().also { instance = it }
            }
        }
    }
}
