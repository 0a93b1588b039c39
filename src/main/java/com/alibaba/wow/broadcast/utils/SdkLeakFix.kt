/*
 * Clears references held inside a named message thread and in the static fields of a few named
 * classes, by reading and writing private fields through reflection. The public entry
 * clearDySdkReferences first finds each live thread whose name matches liveMessageThreadName and
 * walks its fields, emptying any sparse arrays and copy-on-write lists or sets it finds there. It
 * then nulls static fields of the listed classes that hold a Context other than the Application.
 * Sparse array elements that are not copy-on-write collections are walked recursively, nulling
 * Context fields and descending into objects that pass isAppObject. Every helper catches and logs
 * or ignores its own exceptions, so a missing class or field only skips that step.
 */
package com.alibaba.wow.broadcast.utils

import android.app.Application
import android.content.Context
import com.alibaba.wow.baseutil.utils.LogUtils
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**清理SDK遗留的引用*/
object SdkLeakFix {

    private const val TAG = "Publisher_SdkLeakFix"

    /**
     * Compared for exact equality with Thread.name, so a thread whose name only contains this text
     * is skipped.
     */
    private val liveMessageThreadName = "LiveMessageManager"

    /**清理 CopyOnWriteArrayList*/
    private fun clearCopyOnWriteArrayList(list: Any) {
        try {
            val copyOnWriteArrayListClass = list.javaClass
            // getDeclaredField looks only at the runtime class, so a subclass of the list throws
            // NoSuchFieldException here, which is logged and leaves the list untouched.
            val copyOnWriteArrayListArrayField =
                copyOnWriteArrayListClass.getDeclaredField("array")
            copyOnWriteArrayListArrayField.isAccessible = true
            val array = copyOnWriteArrayListArrayField.get(list)
            if (array is Array<*>) {
                // Swaps in a new zero-length array of the same component type, so the list reads
                // as empty and no longer points at the old array or its elements.
                copyOnWriteArrayListArrayField.set(
                    list,
                    java.lang.reflect.Array.newInstance(array.javaClass.componentType, 0)
                )
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing CopyOnWriteArrayList: ${e.message}")
        }
    }

    /**清理 CopyOnWriteArraySet*/
    private fun clearCopyOnWriteArraySet(set: Any) {
        try {
            val copyOnWriteArraySetClass = set.javaClass
            // The set keeps its elements in an inner list field named al, so emptying that list
            // empties the set.
            val copyOnWriteArraySetAlField = copyOnWriteArraySetClass.getDeclaredField("al")
            copyOnWriteArraySetAlField.isAccessible = true
            val innerArrayList = copyOnWriteArraySetAlField.get(set)
            if (innerArrayList != null) {
                clearCopyOnWriteArrayList(innerArrayList)
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing CopyOnWriteArraySet: ${e.message}")
        }
    }

    /**递归清空对象中的引用*/
    private fun clearObjectReferences(obj: Any?) {
        // The visited set compares by identity, not equals, so two equal but distinct objects are
        // both walked, while a cycle such as A to B to A stops at the second visit of A.
        clearObjectReferences(obj, java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>()))
    }

    private fun clearObjectReferences(obj: Any?, visited: MutableSet<Any>) {
        // add returns false for an object already seen, which ends recursion on cycles and on
        // objects shared by several fields.
        if (obj == null || !visited.add(obj)) return

        try {
            val clazz = obj::class.java
            // Includes fields declared by superclasses, and static fields as well, since
            // getAllDeclaredFields does not filter by modifier.
            val declaredFields = getAllDeclaredFields(clazz)

            for (field in declaredFields) {
                // Each field has its own try, so one field that cannot be read or written does not
                // stop the rest.
                try {
                    field.isAccessible = true
                    val fieldValue = field.get(obj)

                    if (fieldValue === this) {
                        field.set(obj, null)
                    } else if (fieldValue is Context && fieldValue !is Application) {
                        LogUtils.w(
                            TAG,
                            "Found Activity reference in class: ${clazz.name}, field: ${field.name}"
                        )
                        // Any Context except the Application, such as an Activity or Service, is
                        // nulled; the Application itself is kept.
                        field.set(obj, null)
                    } else if (fieldValue != null && isAppObject(fieldValue)) {
                        // Descends only into objects that pass isAppObject, so system classes and
                        // arrays are never walked; the shared visited set keeps the walk finite.
                        clearObjectReferences(fieldValue, visited)
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "clearObjectReferences: ${e.message}")
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing object references: ${e.message}")
        }
    }

    /**清理 SparseArray 中各元素的引用*/
    private fun clearSparseArray(sparseArray: Any) {
        try {
            LogUtils.d(TAG, "clearSparseArray: sparseArray = $sparseArray")
            val sparseArrayClass = sparseArray.javaClass
            val sparseArrayMValuesField = sparseArrayClass.getDeclaredField("mValues")
            sparseArrayMValuesField.isAccessible = true
            val mValues = sparseArrayMValuesField.get(sparseArray)

            if (mValues is Array<*>) {
                for (i in mValues.indices) {
                    val element = mValues[i]
                    if (element != null) {
                        clearObjectReferences(element)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing SparseArray: ${e.message}")
        }
    }

    /**
     * 递归清空 SparseArray，直接清理 CopyOnWriteArraySet
     */
    private fun clearSparseArrayDeep(sparseArray: Any) {
        try {
            LogUtils.i(
                TAG, "clearSparseArrayDeep: sparseArray = ${
                    sparseArray.javaClass.name
                }"
            )
            val sparseArrayClass = sparseArray.javaClass
            val sparseArrayMValuesField = sparseArrayClass.getDeclaredField("mValues")
            sparseArrayMValuesField.isAccessible = true
            val mValues = sparseArrayMValuesField.get(sparseArray)

            if (mValues is Array<*>) {
                // After each element is handled, mValues is replaced by a null-filled array of the
                // same length and component type; the keys and size are not touched, so each key
                // then maps to null.
                LogUtils.i(TAG, "clearSparseArrayDeep: mValues size = ${mValues.size}")
                for (i in mValues.indices) {
                    val element = mValues[i]
                    if (element != null) {
                        val elementClass = element.javaClass.name
                        LogUtils.d(TAG, "clearSparseArrayDeep: element[$i] type = $elementClass")
                        // Collections are emptied in place; any other element goes to the
                        // recursive Context walk, which starts a fresh visited set for each
                        // element.
                        if (elementClass.contains("CopyOnWriteArraySet")) {
                            clearCopyOnWriteArraySet(element)
                        } else if (elementClass.contains("CopyOnWriteArrayList")) {
                            clearCopyOnWriteArrayList(element)
                        } else {
                            clearObjectReferences(element)
                        }
                    }
                }
                // 强制清空 mValues 数组
                sparseArrayMValuesField.set(
                    sparseArray,
                    java.lang.reflect.Array.newInstance(mValues.javaClass.componentType, mValues.size)
                )
                LogUtils.i(TAG, "clearSparseArrayDeep: cleared mValues array")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing SparseArray deep: ${e.message}")
        }
    }

    /**清理静态字段中的引用*/
    private fun clearStaticFields(className: String) {
        try {
            LogUtils.i(TAG, "clearStaticFields: className = $className")
            // If the class cannot be loaded, the outer catch swallows the error without logging,
            // so that class is skipped silently.
            val clazz = Class.forName(className)
            // Only fields declared by this class itself are checked, not those of its
            // superclasses.
            val declaredFields = clazz.declaredFields
            for (field in declaredFields) {
                if (Modifier.isStatic(field.modifiers)) {
                    try {
                        field.isAccessible = true
                        // Static fields need no instance, so null is passed as the receiver for
                        // both get and set.
                        val fieldValue = field.get(null)
                        if (fieldValue === this) {
                            field.set(null, null)
                        } else if (fieldValue is Context && fieldValue !is Application) {
                            // Nulls a static field holding any Context other than the Application.
                            field.set(null, null)
                        }
                    } catch (e: Exception) {
                        // 忽略单个字段的错误
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略类加载错误
        }
    }

    private fun clearStaticReferences() {
        try {
            // clearStaticFields catches its own errors, so a class that fails to load does not
            // stop the next two calls.
            clearStaticFields("com.bytedance.android.livesdk.broadcast.userinfo.c")
            clearStaticFields("com.bytedance.android.livesdk.broadcast.userinfo.BroadcastUserInfoWidget")
            clearStaticFields("com.bytedance.android.livesdk.broadcast.b")
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing static references: ${e.message}")
        }
    }

    /**检查线程的字段*/
    private fun clearThreadFields(thread: Thread) {
        try {
            LogUtils.i(
                TAG,
                "clearThreadFields: ${thread.name}, class: ${thread.javaClass.name}"
            )
            // Covers fields declared by the thread's own class as well as those of Thread and its
            // other superclasses.
            val threadFields = getAllDeclaredFields(thread.javaClass)
            LogUtils.i(TAG, "clearThreadFields: found ${threadFields.size} fields")

            for (field in threadFields) {
                try {
                    field.isAccessible = true
                    val fieldValue = field.get(thread)

                    if (fieldValue != null) {
                        val fieldClass = fieldValue.javaClass.name

                        // Matching is by class name substring, so any class whose name contains
                        // SparseArray goes to clearSparseArrayDeep, which logs an error if it has
                        // no mValues field.
                        if (fieldClass.contains("SparseArray")) {
                            clearSparseArrayDeep(fieldValue)
                        } else if (fieldClass.contains("CopyOnWriteArrayList")) {
                            clearCopyOnWriteArrayList(fieldValue)
                        } else if (fieldClass.contains("CopyOnWriteArraySet")) {
                            clearCopyOnWriteArraySet(fieldValue)
                        }
                    }
                } catch (e: Exception) {
                    // 忽略单个字段的错误
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error accessing thread fields: ${e.message}")
        }
    }

    /**检查指定消息线程的字段*/
    private fun clearThreadReferences() {
        try {
            LogUtils.i(
                TAG,
                "clearThreadReferences: start"
            )
            val rootGroup = getRootThreadGroup() // 获取 ThreadGroup 的根节点
            // Doubled because activeCount is only an estimate and enumerate drops threads that do
            // not fit the array; unused slots stay null and are skipped below.
            val activeCount = rootGroup.activeCount() * 2 // 获取当前线程组内活跃线程的估计数量

            // 创建一个空数组用来接受活跃线程的引用
            val activeThreads = arrayOfNulls<Thread>(activeCount)
            // 复制活跃线程的引用至空数组
            rootGroup.enumerate(activeThreads, true)

            LogUtils.i(
                TAG,
                "clearThreadReferences: found ${activeThreads.filterNotNull().size} threads"
            )

            for (i in activeThreads.indices) {
                val thread = activeThreads[i] ?: continue
                // Every thread with this name is processed, not only the first one found.
                if (thread.name == liveMessageThreadName) {
                    LogUtils.i(
                        TAG,
                        "clearThreadReferences: found LiveMessageManager thread, class=${thread.javaClass.name}"
                    )

                    // 遍历该线程内的所有字段
                    clearThreadFields(thread)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing thread references: ${e.message}")
        }
    }

    /**
     * Walks from the given class up its superclasses, stopping before Object, and collects each
     * class's declared fields, subclass first; a null class gives an empty list.
     */
    private fun getAllDeclaredFields(clazz: Class<*>?): List<Field> {
        val fields = mutableListOf<Field>()
        var currentClass: Class<*>? = clazz
        while (currentClass != null && currentClass != Any::class.java) {
            fields.addAll(currentClass.declaredFields)
            currentClass = currentClass.superclass
        }
        return fields
    }

    private fun getRootThreadGroup(): ThreadGroup {
        var threadGroup = Thread.currentThread().threadGroup
        // Climbs parent links until reaching a group with no parent, the root of the current
        // thread's group tree.
        while (threadGroup?.parent != null) {
            threadGroup = threadGroup.parent
        }
        return threadGroup ?: Thread.currentThread().threadGroup!!
    }

    /**判断是否是需要递归清理的应用对象*/
    private fun isAppObject(obj: Any): Boolean {
        // Checks the runtime class name: names starting with java. or android., array types (whose
        // names start with [), and names containing any of the listed web-view fragments are
        // excluded from recursion.
        val objClass = obj::class.java.name
        // 过滤掉系统类和WebView相关组件
        return !objClass.startsWith("java.") &&
                !objClass.startsWith("android.") &&
                !objClass.startsWith("[") &&
                !objClass.contains("WebView") &&
                !objClass.contains("AwContents") &&
                !objClass.contains("AliWebView") &&
                !objClass.contains("ucbs") &&
                !objClass.contains("u4sdk")
    }

    /**清理DY-SDK相关资源*/
    fun clearDySdkReferences() {
        try {
            // 清理指定消息线程中的 CopyOnWriteArraySet
            clearThreadReferences()
            // Runs after the thread pass; clearThreadReferences catches its own errors, so a
            // failure there does not skip this step.
            clearStaticReferences()
        } catch (e: Exception) {
            LogUtils.e(TAG, "Error clearing DY SDK references: ${e.message}")
        }
    }
}
