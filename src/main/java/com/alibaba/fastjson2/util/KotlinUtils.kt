/*
 * Works out which constructor of a Kotlin class to use and what its parameters are called. It uses
 * Java reflection first and Kotlin reflection where the runtime allows. Each result rests on the
 * same rule: drop the synthetic default-argument constructor (last parameter
 * DefaultConstructorMarker), then prefer the widest remaining one. Reflective handles and failure
 * flags sit in volatile fields and are resolved once, on first use. Once a lookup fails, that path
 * is not retried.
 */
package com.alibaba.fastjson2.util

import com.alibaba.fastjson2.codec.BeanInfo
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import java.util.Arrays
import java.util.HashMap
import kotlin.Metadata
import kotlin.jvm.internal.DefaultConstructorMarker
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KFunction
import kotlin.reflect.KParameter

object KotlinUtils {
    /**
     * Metadata annotation class cached by e(); c records that loading it failed.
     */
    @Volatile
    private var b: Class<out Annotation?>? = null
    @Volatile
    private var c = false
    /**
     * Set by the first failed handle lookup in b(), after which no lookup is tried again.
     */
    @Volatile
    private var d = false
    /**
     * Handles used by b(): the KClassImpl constructor taking a Class, then getConstructors,
     * getParameters and getName.
     */
    @Volatile
    private var e: Constructor<*>? = null
    @Volatile
    private var f: Method? = null
    @Volatile
    private var g: Method? = null
    @Volatile
    private var h: Method? = null
    /**
     * Set when invoking the handles fails; from then on b() returns null at once.
     */
    @Volatile
    private var i = false

    /**
     * a() reads Kotlin parameter names only while this equals 2.
     */
    const val a = 2

    @JvmStatic
    fun a(beanClass: Class<*>?, beanInfo: BeanInfo) {
        val paramNames = beanInfo.l
        var m: Constructor<*>? = null
        var func: KFunction<*>? = null
        var maxParameterCount = 0
        // Keeps the constructor with the most parameters whose count matches the known names, if
        // any; ties keep the earliest. Example: with no names and constructors (String), (String,
        // Int) and (String, Int, int, DefaultConstructorMarker), the last goes to beanInfo.j and m
        // ends as (String, Int) with count 2.
        for (constructor in BeanUtils.S(beanClass)) {
            var match = true
            val paramCount = constructor.parameterCount
            if (paramNames != null && paramCount != paramNames.size) {
                match = false
            }
            // Only constructors with more than two parameters are checked for the default-argument
            // marker.
            if (match && paramCount > 2) {
                val paramTypes = constructor.parameterTypes
                // the synthetic constructor for default arguments ends with (int, DefaultConstructorMarker)
                if (paramTypes[paramCount - 2] === Int::class.javaPrimitiveType && paramTypes[paramCount - 1] == DefaultConstructorMarker::class.java) {
                    beanInfo.j = constructor
                    match = false
                }
            }
            if (match && (m == null || maxParameterCount < paramCount)) {
                m = constructor
                maxParameterCount = paramCount
            }
        }
        if (m != null && maxParameterCount != 0 && a == 2) {
            try {
                val kotlinConstructors =  Reflection.getOrCreateKotlinClass(beanClass!!).constructors
                // The first Kotlin constructor is a fallback, replaced by each later one whose
                // parameter count equals maxParameterCount, so the last match wins.
                for (constructor in kotlinConstructors) {
                    val parameters = constructor.parameters
                    if (func != null && parameters.size != maxParameterCount) {
                        continue
                    }
                    func = constructor
                }
                if (func != null) {
                    val parameters = func!!.parameters
                    val size = parameters.size
                    val parameterNames = arrayOfNulls<String>(size)
                    for (i in 0 until size) {
                        val parameter = parameters[i]
                        // KParameter.name is nullable, so entries stay null where no name is
                        // available.
                        parameterNames[i] = parameter.name
                    }
                    beanInfo.l = parameterNames
                }
            } catch (e: Throwable) {
                // on failure the existing parameter names are kept
            }
        }
        beanInfo.i = m
    }

    @JvmStatic
    fun b(objectClass: Class<*>?): Array<String?>? {
        // Each handle is looked up only while unset and while no earlier lookup has failed.
        if (e == null && !d) {
            try {
                e =
                    Class.forName("kotlin.reflect.jvm.internal.KClassImpl").getConstructor(Class::class.java)
            } catch (e: Throwable) {
                d = true
            }
        }
        if (e == null) {
            return null
        }
        if (f == null && !d) {
            try {
                f =
                    Class.forName("kotlin.reflect.jvm.internal.KClassImpl").getMethod("getConstructors")
            } catch (e: Throwable) {
                d = true
            }
        }
        if (g == null && !d) {
            try {
                g = KFunction::class.java.getMethod("getParameters")
            } catch (e: Throwable) {
                d = true
            }
        }
        if (h == null && !d) {
            try {
                h = KParameter::class.java.getMethod("getName")
            } catch (e: Throwable) {
                d = true
            }
        }
        if (i) {
            return null
        }
        try {
            val kClassImpl = e!!.newInstance(objectClass)
            val constructors = f!!.invoke(kClassImpl) as Iterable<*>
            var constructor: Any? = null
            // Keeps the last constructor with parameters; a parameterless one stays only if it
            // came first and none with parameters follows. Example: counts 0, 2, 1 end on the
            // 1-parameter one.
            for (item in constructors) {
                val parameters = g!!.invoke(item) as List<*>
                if (constructor != null && parameters.size == 0) {
                    continue
                }
                constructor = item
            }
            if (constructor == null) {
                return null
            }
            val parameters = g!!.invoke(constructor) as List<*>
            val paramNames = arrayOfNulls<String>(parameters.size)
            for (i in parameters.indices) {
                val parameter = parameters[i]
                paramNames[i] = h!!.invoke(parameter) as String?
            }
            return paramNames
        } catch (e: Throwable) {
            e.printStackTrace()
            i = true
        }
        return null
    }

    @JvmStatic
    fun c(constructors: Array<Constructor<*>>): Constructor<*>? {
        return d(constructors, null)
    }

    @JvmStatic
    fun d(constructors: Array<Constructor<*>>, paramNames: Array<String?>?): Constructor<*>? {
        var constructorKt: Constructor<*>? = null
        // Picks the widest constructor whose last parameter type is not DefaultConstructorMarker
        // and whose count matches the names when given; ties keep the earlier, and none qualifying
        // gives null. Example: two names with (String), (String, Int) and (String, Int, int,
        // DefaultConstructorMarker) give (String, Int).
        for (constructor in constructors) {
            val paramTypes = constructor.parameterTypes
            var match = true
            if (paramNames != null && paramTypes.size != paramNames.size) {
                match = false
            }
            if (match && paramTypes.size > 0 && "kotlin.jvm.internal.DefaultConstructorMarker" == paramTypes[paramTypes.size - 1].name) {
                match = false
            }
            if (match && (constructorKt == null
                        || constructorKt.parameterTypes.size < paramTypes.size)
            ) {
                constructorKt = constructor
            }
        }
        return constructorKt
    }

    @JvmStatic
    fun e(objectClass: Class<*>): Boolean {
        // The Kotlin compiler puts kotlin.Metadata on classes it emits; if that class cannot load,
        // every answer is false.
        if (b == null && !c) {
            try {
                b = Metadata::class.java
            } catch (e: Throwable) {
                c = true
            }
        }
        return b != null && objectClass.isAnnotationPresent(b)
    }

    @Volatile
    private var j: MutableMap<Class<*>, Array<String>?>? = null
    @Volatile
    private var k = false
    @JvmStatic
    fun f(returnType: Class<*>, name: String): Boolean {
        // The table is built once; if any range class is missing, k stays set and the method
        // always returns false.
        if (j == null && !k) {
            try {
                val rangeMethodNames: MutableMap<Class<*>, Array<String>?> = HashMap()
                // Each name array must stay sorted for the binary search below, and
                // getEndInclusive sorts before isEmpty.
                rangeMethodNames[Class.forName("kotlin.ranges.CharRange")] =
                    arrayOf("getEndInclusive", "isEmpty")
                rangeMethodNames[Class.forName("kotlin.ranges.IntRange")] =
                    arrayOf("getEndInclusive", "isEmpty")
                rangeMethodNames[Class.forName("kotlin.ranges.LongRange")] =
                    arrayOf("getEndInclusive", "isEmpty")
                rangeMethodNames[Class.forName("kotlin.ranges.ClosedFloatRange")] =
                    arrayOf("getEndInclusive", "isEmpty")
                rangeMethodNames[Class.forName("kotlin.ranges.ClosedDoubleRange")] =
                    arrayOf("getEndInclusive", "isEmpty")
                j = rangeMethodNames
            } catch (e: Throwable) {
                k = true
            }
        }
        val rangeMethodNames = j ?: return false
        val methodNames = rangeMethodNames[returnType]
        // Example: (IntRange, isEmpty) gives true; (IntRange, getStart) or a class outside the
        // table gives false.
        return methodNames != null && Arrays.binarySearch(methodNames, name) >= 0
    }
}
