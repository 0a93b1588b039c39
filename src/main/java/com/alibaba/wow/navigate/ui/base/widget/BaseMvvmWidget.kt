package com.alibaba.wow.navigate.ui.base.widget

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * A binding widget with a view model of type VM, taken from the owner handed to init, so widgets
 * of one owner share it. VM is the second type argument of the subclass's superclass.
 */
abstract class BaseMvvmWidget<VB : ViewBinding, VM : ViewModel> : BaseViewBindingWidget<VB> {
    protected var viewModel: VM? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @Suppress("UNCHECKED_CAST")
    override fun initViewModel(viewModelStoreOwner: ViewModelStoreOwner) {
        super.initViewModel(viewModelStoreOwner)
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        viewModel = ViewModelProvider(viewModelStoreOwner)[vmClass]
    }
}
