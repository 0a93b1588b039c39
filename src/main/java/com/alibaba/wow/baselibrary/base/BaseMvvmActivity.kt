/*
 * Adds a ViewModel whose class is the second type argument of the runtime class's direct
 * superclass, created lazily on first access.
 */
package com.alibaba.wow.baselibrary.base

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseMvvmActivity<VB : ViewBinding, VM : BaseViewModel> : BaseDataBindActivity<VB>() {
    /**
     * 获取VM
     */
    val viewModel: VM by lazy { createViewModel() }

    private fun createViewModel(): VM {
        val vmClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        // Scoped to this activity, so the same instance is returned across configuration changes.
        return ViewModelProvider(this).get(vmClass)
    }
}
