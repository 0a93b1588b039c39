/*
 * Holds one crop aspect-ratio choice: its ratio, label, image resource and a selection flag. Only
 * the flag can change, and because it is a constructor property, equality and hash code change
 * with it.
 */
package com.alibaba.wow.media.editor.ui.crop.ratiolist

import com.alibaba.wow.media.editor.AspectRatio

data class RatioBean(
    private val ratio: AspectRatio,
    private val name: String,
    private var selected: Boolean,
    private val imageRes: Int
) {

    fun getImageResource(): Int {
        return imageRes
    }

    fun getLabel(): String {
        return name
    }

    fun getAspectRatio(): AspectRatio {
        return ratio
    }

    fun isChosen(): Boolean {
        return selected
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }
}
