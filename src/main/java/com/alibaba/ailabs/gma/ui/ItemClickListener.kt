/*
 * Callback that the glasses list adapter invokes with the tapped item's bean.
 */
package com.alibaba.ailabs.gma.ui

import com.alibaba.ailabs.gma.mtop.model.SelectGlassesBean

interface ItemClickListener {

    fun onItemClick(data: SelectGlassesBean);
}
