/*
 * Reports a click on a compound button together with its item position.
 */
package com.alibaba.wow.ability.impl.photo.media.impl

import android.widget.CompoundButton

interface OnCheckedClickListener {

    fun onCheckedClick(buttonView: CompoundButton?, position: Int)
}
