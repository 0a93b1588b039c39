/*
 * Builds the content view from a ViewBinding chosen by the subclass's type argument instead of
 * from a layout id.
 */
package com.alibaba.wow.baselibrary.base

import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseDataBindActivity<VB : ViewBinding> : BaseActivity() {

    val binding: VB by lazy {
        createViewBinding()
    }

    private fun createViewBinding(): VB {
        // Reads the first type argument of the runtime class's direct superclass and calls that
        // class's static inflate(LayoutInflater). A class two levels below would fail the
        // ParameterizedType cast.
        val vbClass =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        val method = vbClass.getMethod("inflate", LayoutInflater::class.java)
        return method.invoke(null, layoutInflater) as VB
    }

    override fun setContentLayout() {
        setContentView(binding.root)
        mContentView = binding.root
    }

    override fun getLayoutResId(): Int = 0
}
