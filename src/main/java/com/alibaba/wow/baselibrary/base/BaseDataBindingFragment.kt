/*
 * Fragment counterpart that inflates a ViewBinding found from the subclass's first type argument
 * and drops it when the view is destroyed.
 */
package com.alibaba.wow.baselibrary.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

abstract class BaseDataBindingFragment<VB : ViewBinding> : BaseFragment() {

    protected var binding: VB? = null

    private fun initViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        val vbClass =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        // Boolean::class.java is the primitive boolean, matching the generated
        // inflate(LayoutInflater, ViewGroup, boolean). Passing false leaves attaching the view to
        // the fragment manager.
        val method =
            vbClass.getMethod(
                "inflate",
                LayoutInflater::class.java,
                ViewGroup::class.java,
                Boolean::class.java
            )
        binding = method.invoke(null, inflater, container, false) as VB
    }

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        initViewBinding(inflater, container)
        mContentView = binding?.root
        return binding?.root
    }

    override val layoutResId: Int
        get() = 0

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the binding does not outlive its view; the next onCreateView builds a new
        // one.
        binding = null
    }
}
