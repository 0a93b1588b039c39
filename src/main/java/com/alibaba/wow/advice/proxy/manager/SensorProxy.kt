package com.alibaba.wow.advice.proxy.manager

import android.annotation.SuppressLint
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorListener
import android.hardware.SensorManager
import android.os.Handler
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceWrapper

/**
 * 传感器监听代理类
 */
@SuppressLint("unused")
class SensorProxy {

    /**
     * 代理类实现
     *
     * 说明：
     * 1. 使用@JvmStatic注解来生成静态方法
     * 2. 使用安全访问(?.)来避免空指针异常
     *
     */
    companion object {
        /**
         * One wrapper, tagged as a sensor request, is shared by every overload, so all of them go
         * through the same AdviceWrapper instance.
         */
        private val wrapper = AdviceWrapper(RequestType.SENSOR, true)

        /**
         * 拦截 `SensorManager` 的 `registerListener` 方法。
         * 此方法用于注册一个 `SensorListener` 来监听传感器数据。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器监听器，用于接收传感器数据。
         * @param sensor 要监听的传感器的类型。
         * @return 一个布尔值，表示注册是否成功。
         */
        @JvmStatic
        fun registerListener(
            sensorManager: SensorManager,
            listener: SensorListener?,
            sensor: Int,
        ): Boolean {
            // The map holds only non-null values, so a null listener leaves out the
            // "sensorListener" key instead of storing null. A missing key means the caller passed
            // null.
            val params = mutableMapOf<String, Any>("sensor" to sensor).apply {
                listener?.let { put("sensorListener", it) }
            }
            // "tag" together with "methodName" tells overloads apart. registerListener uses tags 1
            // to 6 and unregisterListener uses tags 1 to 4, one per signature. A new overload
            // needs an unused tag for its method name.
            val args = mutableMapOf<String, Any>(
                "tag" to "1", "caller" to sensorManager,
                "methodName" to "registerListener", "params" to params
            )
            // The listener is forwarded as given, even when null, so SensorManager's own null
            // handling still applies. If the wrapper falls back to the { false } result, the
            // caller sees the same false as a failed registration.
            return wrapper.execute({ sensorManager.registerListener(listener, sensor) }, { false }, args)
        }

        /**
         * 拦截 `SensorManager` 的 `unregisterListener` 方法。
         * 此方法用于取消注册一个 `SensorListener`，停止传感器数据监听。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器监听器，用于取消注册。
         */
        @JvmStatic
        fun unregisterListener(
            sensorManager: SensorManager,
            listener: SensorListener?,
        ) {
            // With a null listener this map stays empty, but it is still passed under "params".
            val params = mutableMapOf<String, Any>().apply { listener?.let { put("sensorListener", it) } }
            val args = mutableMapOf<String, Any>(
                "tag" to "1", "caller" to sensorManager,
                "methodName" to "unregisterListener", "params" to params
            )
            // There is no return value to fall back to, so executeVoid takes only the call and the
            // args.
            wrapper.executeVoid({ sensorManager.unregisterListener(listener) }, args)
        }

        /**
         * 拦截 `SensorManager` 的 `unregisterListener` 方法。
         * 此方法用于取消注册一个 `SensorListener`，并停止特定传感器的数据监听。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器监听器，用于取消注册。
         * @param sensors 要停止监听的传感器类型。
         */
        @JvmStatic
        fun unregisterListener(
            sensorManager: SensorManager,
            listener: SensorListener?,
            sensors: Int,
        ) {
            // The argument named sensors is recorded under the singular key "sensor". For the
            // SensorListener overloads this value is an Int, not a Sensor object.
            val params = mutableMapOf<String, Any>("sensor" to sensors).apply {
                listener?.let { put("sensorListener", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "2", "caller" to sensorManager,
                "methodName" to "unregisterListener", "params" to params
            )
            wrapper.executeVoid({ sensorManager.unregisterListener(listener, sensors) }, args)
        }

        /**
         * 拦截 `SensorManager` 的 `registerListener` 方法。
         * 此方法用于注册一个 `SensorListener` 来监听传感器数据，并设置数据采样率。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器监听器，用于接收传感器数据。
         * @param sensors 要监听的传感器的类型。
         * @param rates 数据采样率。
         * @return 一个布尔值，表示注册是否成功。
         */
        @JvmStatic
        fun registerListener(
            sensorManager: SensorManager,
            listener: SensorListener?,
            sensors: Int,
            rates: Int,
        ): Boolean {
            // The rate is recorded raw under "rates", next to the Int sensor value.
            val params = mutableMapOf<String, Any>("sensor" to sensors, "rates" to rates).apply {
                listener?.let { put("sensorListener", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "2", "caller" to sensorManager,
                "methodName" to "registerListener", "params" to params
            )
            // As in the two-argument form, false is the fallback result, so it reads the same as a
            // refused registration.
            return wrapper.execute(
                { sensorManager.registerListener(listener, sensors, rates) },
                { false },
                args
            )
        }

        /**
         * 拦截 `SensorManager` 的 `unregisterListener` 方法。
         * 此方法用于取消注册一个 `SensorEventListener`，停止传感器数据监听。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器事件监听器，用于取消注册。
         */
        @JvmStatic
        fun unregisterListener(
            sensorManager: SensorManager,
            listener: SensorEventListener?,
        ) {
            // SensorEventListener overloads store the listener under "sensorEventListener", not
            // "sensorListener", so readers can tell the two listener types apart by key.
            val params =
                mutableMapOf<String, Any>().apply { listener?.let { put("sensorEventListener", it) } }
            val args = mutableMapOf<String, Any>(
                "tag" to "3", "caller" to sensorManager,
                "methodName" to "unregisterListener", "params" to params
            )
            wrapper.executeVoid({ sensorManager.unregisterListener(listener) }, args)
        }

        /**
         * 拦截 `SensorManager` 的 `registerListener` 方法。
         * 此方法用于注册一个 `SensorEventListener` 来监听传感器数据，并设置数据采样率。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器事件监听器，用于接收传感器数据。
         * @param sensor 要监听的传感器的 `Sensor` 对象。
         * @param samplingPeriodUs 数据采样周期，单位为微秒。
         * @return 一个布尔值，表示注册是否成功。
         */
        @JvmStatic
        fun registerListener(
            sensorManager: SensorManager,
            listener: SensorEventListener?,
            sensor: Sensor?,
            samplingPeriodUs: Int,
        ): Boolean {
            // Here "sensor" holds a Sensor object when one is given, unlike the Int stored by the
            // SensorListener overloads. Readers of "sensor" have to go by the tag and the listener
            // key to know its type.
            val params = mutableMapOf<String, Any>("samplingPeriodUs" to samplingPeriodUs).apply {
                listener?.let { put("sensorEventListener", it) }
                // A null sensor is left out of params but still forwarded to SensorManager
                // unchanged.
                sensor?.let { put("sensor", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "3", "caller" to sensorManager,
                "methodName" to "registerListener", "params" to params
            )
            return wrapper.execute(
                { sensorManager.registerListener(listener, sensor, samplingPeriodUs) },
                { false },
                args
            )
        }

        /**
         * 拦截 `SensorManager` 的 `unregisterListener` 方法。
         * 此方法用于取消注册一个 `SensorEventListener`，并停止特定传感器的数据监听。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器事件监听器，用于取消注册。
         * @param sensor 要停止监听的传感器对象。
         */
        @JvmStatic
        fun unregisterListener(
            sensorManager: SensorManager,
            listener: SensorEventListener?,
            sensor: Sensor?,
        ) {
            // Both entries are optional, so a call with two nulls produces an empty params map.
            val params = mutableMapOf<String, Any>().apply {
                listener?.let { put("sensorEventListener", it) }
                sensor?.let { put("sensor", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "4", "caller" to sensorManager,
                "methodName" to "unregisterListener", "params" to params
            )
            wrapper.executeVoid({ sensorManager.unregisterListener(listener, sensor) }, args)
        }

        /**
         * 拦截 `SensorManager` 的 `registerListener` 方法。
         * 此方法用于注册一个 `SensorEventListener` 来监听传感器数据，并设置采样周期和最大报告延迟。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器事件监听器，用于接收传感器数据。
         * @param sensor 要监听的传感器对象。
         * @param samplingPeriodUs 数据采样周期，单位为微秒。
         * @param maxReportLatencyUs 最大报告延迟，单位为微秒。
         * @return 一个布尔值，表示注册是否成功。
         */
        @JvmStatic
        fun registerListener(
            sensorManager: SensorManager,
            listener: SensorEventListener?,
            sensor: Sensor?,
            samplingPeriodUs: Int,
            maxReportLatencyUs: Int,
        ): Boolean {
            // Both timing values are Ints and always present, so they seed the map before the
            // optional entries are added.
            val params = mutableMapOf<String, Any>(
                "samplingPeriodUs" to samplingPeriodUs,
                "maxReportLatencyUs" to maxReportLatencyUs
            ).apply {
                listener?.let { put("sensorEventListener", it) }
                sensor?.let { put("sensor", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "4", "caller" to sensorManager,
                "methodName" to "registerListener", "params" to params
            )
            // The four-argument platform overload is chosen by the argument types, matching this
            // method's signature.
            return wrapper.execute({
                sensorManager.registerListener(
                    listener,
                    sensor,
                    samplingPeriodUs,
                    maxReportLatencyUs
                )
            }, { false }, args)
        }

        /**
         * 拦截 `SensorManager` 的 `registerListener` 方法。
         * 此方法用于注册一个 `SensorEventListener` 来监听传感器数据，并设置采样周期和事件处理器。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器事件监听器，用于接收传感器数据。
         * @param sensor 要监听的传感器对象。
         * @param samplingPeriodUs 数据采样周期，单位为微秒。
         * @param handler 用于处理传感器事件的 `Handler` 对象。
         * @return 一个布尔值，表示注册是否成功。
         */
        @JvmStatic
        fun registerListener(
            sensorManager: SensorManager,
            listener: SensorEventListener?,
            sensor: Sensor?,
            samplingPeriodUs: Int,
            handler: Handler?,
        ): Boolean {
            // The handler is recorded only when non-null, the same as the listener and the sensor.
            val params = mutableMapOf<String, Any>("samplingPeriodUs" to samplingPeriodUs).apply {
                listener?.let { put("sensorEventListener", it) }
                sensor?.let { put("sensor", it) }
                handler?.let { put("handler", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "5", "caller" to sensorManager,
                "methodName" to "registerListener", "params" to params
            )
            return wrapper.execute(
                { sensorManager.registerListener(listener, sensor, samplingPeriodUs, handler) },
                { false },
                args
            )
        }

        /**
         * 拦截 `SensorManager` 的 `registerListener` 方法。
         * 此方法用于注册一个 `SensorEventListener` 来监听传感器数据，并设置采样周期、最大报告延迟和事件处理器。
         *
         * @param sensorManager 代理的 `SensorManager` 实例。
         * @param listener 传感器事件监听器，用于接收传感器数据。
         * @param sensor 要监听的传感器对象。
         * @param samplingPeriodUs 数据采样周期，单位为微秒。
         * @param maxReportLatencyUs 最大报告延迟，单位为微秒。
         * @param handler 用于处理传感器事件的 `Handler` 对象。
         * @return 一个布尔值，表示注册是否成功。
         */
        @JvmStatic
        fun registerListener(
            sensorManager: SensorManager,
            listener: SensorEventListener?,
            sensor: Sensor?,
            samplingPeriodUs: Int,
            maxReportLatencyUs: Int,
            handler: Handler?,
        ): Boolean {
            // This overload records every argument, so its params can hold at most five keys.
            val params = mutableMapOf<String, Any>(
                "samplingPeriodUs" to samplingPeriodUs,
                "maxReportLatencyUs" to maxReportLatencyUs
            ).apply {
                listener?.let { put("sensorEventListener", it) }
                sensor?.let { put("sensor", it) }
                handler?.let { put("handler", it) }
            }
            val args = mutableMapOf<String, Any>(
                "tag" to "6", "caller" to sensorManager,
                "methodName" to "registerListener", "params" to params
            )
            // The call passes maxReportLatencyUs before handler, which matches the platform
            // overload's parameter order.
            return wrapper.execute(
                { sensorManager.registerListener(listener, sensor, samplingPeriodUs, maxReportLatencyUs, handler) },
                { false }, args
            )
        }
    }
}
