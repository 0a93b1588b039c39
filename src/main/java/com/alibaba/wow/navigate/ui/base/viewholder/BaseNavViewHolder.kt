/*
 * Generic view-holder base that keeps the binding root's context for subclasses and offers an
 * overridable bind hook taking list size, position and a nullable model.
 */
package com.alibaba.wow.navigate.ui.base.viewholder

import android.content.Context
import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding
import com.alibaba.wow.baselibrary.adapter.BaseBindViewHolder

open class BaseNavViewHolder<VB : ViewBinding, M> constructor(vb: VB) : BaseBindViewHolder<VB>(vb) {

    protected val context: Context = vb.root.context

    @CallSuper
    open fun bindTo(total: Int, position: Int, model: M?) {
    }
}
