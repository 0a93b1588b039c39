package com.alibaba.wow.navigate.utils

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/** Shows a (possibly animated) WebP drawable resource; Glide decodes it and plays its frames. */
fun ImageView.loadWebpIcon(@DrawableRes resId: Int) {
    Glide.with(this).load(resId).into(this)
}
