/*
 * Builds view holders by reflection from the subclass's type arguments. The first argument is used
 * as the ViewBinding class, whose static inflate(LayoutInflater, ViewGroup, Boolean) is called
 * with the parent and false. The second is used as the holder class, whose constructor taking that
 * binding receives the inflated result.
 */
package com.priveto.mercury.android.sdk.ext

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

abstract class BaseBindingAdapter<B : ViewBinding, VH : BaseBindingHolder<B>> :
    RecyclerView.Adapter<VH>() {
    /**
     * Requires the concrete adapter to extend this class directly with concrete type arguments, or
     * the ParameterizedType and Class casts fail at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // 获取 VH 的类型
        val viewHolderClass =
            ((javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VH>)

        // 获取 ViewBinding 的类型
        val viewBindingClass =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>

        // 通过反射获取 ViewBinding 中的 inflate 方法
        val inflateMethod: Method = viewBindingClass.getDeclaredMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.java
        )

        // 创建 LayoutInflater
        val inflater = LayoutInflater.from(parent.context)

        // 调用 ViewBinding 中的 inflate 方法
        val viewBinding = inflateMethod.invoke(null, inflater, parent, false)

        // 创建 ViewHolder 实例
        val constructor = viewHolderClass.getConstructor(viewBindingClass)
        constructor.isAccessible = true

        return constructor.newInstance(viewBinding)
    }
}
