/*
 * Adds reflective view binding to BaseElement. During the base constructor's setup sequence,
 * initViewBinding reads the binding class from the subclass's generic supertype and calls its
 * static inflate, attaching the inflated layout to this element. The result is kept in binding and
 * exposed read-only through viewBinding.
 */
package com.alibaba.wow.navigate.ui.base.element

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType

abstract class BaseViewBindingElement<VB : ViewBinding> @JvmOverloads @Throws(
    IllegalAccessException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseElement(context, attrs, defStyleAttr) {

    protected var binding: VB? = null

    /**
     * 创建 viewBinding func
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    private fun createViewBinding(): VB? {
        // Works only when the runtime class extends this type directly with a concrete type
        // argument, e.g. class X : BaseViewBindingElement<FooBinding>; for a subclass of X,
        // genericSuperclass is a plain Class and this cast throws.
        val typeArguments = (this::class.java.genericSuperclass as ParameterizedType).actualTypeArguments
        val clazz = typeArguments[0] as Class<VB>
        // Calls the binding's static inflate(inflater, parent, attachToParent). The null receiver
        // makes it a static call, and true adds the inflated root as a child of this element.
        return clazz.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        ).invoke(
            null, LayoutInflater.from(context), this, true
        ) as? VB?
    }

    /**
     * 初始化 view binding
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun initViewBinding() {
        binding = createViewBinding()
    }

    /**
     * 获取 binding 能力
     */
    val viewBinding: VB? get() = binding
}
