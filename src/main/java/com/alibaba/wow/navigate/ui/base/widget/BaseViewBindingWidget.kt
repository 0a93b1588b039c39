package com.alibaba.wow.navigate.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A widget whose content is the layout of its binding type VB, inflated into the widget itself.
 * VB is read from the first type argument of the subclass's superclass.
 */
abstract class BaseViewBindingWidget<VB : ViewBinding> : BaseWidget {
    protected var binding: VB? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @Suppress("UNCHECKED_CAST")
    override fun initViewBinding() {
        super.initViewBinding()
        if (binding != null) return
        val vbClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        val inflate = vbClass.getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        binding = inflate.invoke(null, LayoutInflater.from(context), this, true) as VB
    }
}
