/*
 * Reports a click on an item view together with its position.
 */
package com.alibaba.wow.ability.impl.photo.media.impl

import android.view.View

interface OnItemClickListener {

    fun onItemClick(v: View?, position: Int)
}
