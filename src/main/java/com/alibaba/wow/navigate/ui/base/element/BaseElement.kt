/*
 * Base FrameLayout for custom elements that runs a fixed setup sequence at construction: attrs,
 * then view binding, then views, then data, each a no-op hook for subclasses to override. The
 * context is cast to Activity and LifecycleOwner, so activity, lifecycleOwner and lifecycleScope
 * are null when the element is built with a context that is neither.
 */
package com.alibaba.wow.navigate.ui.base.element

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.lang.reflect.InvocationTargetException

/**
 * <p>
 * 统一管理 element 生命周期 class
 * </p>
 */
abstract class BaseElement @JvmOverloads @Throws(
    IllegalAccessException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
) constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    protected val activity = context as? Activity
    protected val lifecycleOwner = context as? LifecycleOwner
    protected val lifecycleScope: LifecycleCoroutineScope? = lifecycleOwner?.lifecycleScope

    /**
     * These hooks run inside the base constructor, before any subclass property initializer, so
     * overrides must not rely on subclass fields being set yet.
     */
    init {
        initAttrs(attrs)
        initViewBinding()
        initView()
        initData()
    }

    /**
     * 初始化 attrs func
     */
    open fun initAttrs(attrs: AttributeSet?) {
        // do nothing
    }

    /**
     * 初始化 viewBinding
     */
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    open fun initViewBinding() {
        // do nothing
    }

    /**
     * 初始化 view
     */
    open fun initView() {
        // do nothing
    }

    /**
     * 初始化 data
     */
    open fun initData() {
        // do nothing
    }
}
