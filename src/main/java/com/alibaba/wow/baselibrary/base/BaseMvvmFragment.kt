/*
 * The ViewModel class comes from the second type argument of the direct superclass and is fetched
 * lazily on first use.
 */
package com.alibaba.wow.baselibrary.base

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseMvvmFragment<VB : ViewBinding, VM : BaseViewModel> : BaseDataBindingFragment<VB>() {
    /**
     * 获取VM
     */
    protected val viewModel: VM by lazy { createViewModel() }

    @Suppress("UNCHECKED_CAST")
    open fun createViewModel(): VM {
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        // Scoped to this fragment, not shared with its activity; createViewModel is open so a
        // subclass can return another instance.
        return ViewModelProvider(this).get(vmClass)
    }
}
