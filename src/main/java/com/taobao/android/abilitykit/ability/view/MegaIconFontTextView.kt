/*
 * Shows text in an icon font loaded from an asset path given by a string resource, applies it on
 * each attach and clears it on detach.
 */
package com.taobao.android.abilitykit.ability.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.taobao.android.abilitykit.R

class MegaIconFontTextView : AppCompatTextView {
    constructor(context: Context): super(context)
    constructor(context: Context, attrs: AttributeSet): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle)
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reading typeface goes through the override below, so this assigns the shared cached
        // font.
        typeface = typeface
        includeFontPadding = false
    }

    override fun onDetachedFromWindow() {
        // 在这里置空了typeface了
        this.typeface = null
        super.onDetachedFromWindow()
    }

    override fun getTypeface(): Typeface? {
        // The font is loaded once into a companion field shared by all instances; a failed load is
        // swallowed, returns null and is retried on the next call.
        if (cachedTypeface == null) {
            try {
                cachedTypeface = Typeface.createFromAsset(context.assets, context.resources.getString(R.string.std_pop_iconfont_ttf_path))
            } catch (ignored: Exception) { }
        }

        return cachedTypeface
    }

    companion object {
        private var cachedTypeface : Typeface? = null
    }
}
