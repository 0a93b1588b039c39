/*
 * Text view that loads its typeface from a font asset once, during construction: the path comes
 * from the IconFont fontPath attribute, falling back to the bundled default when the attribute is
 * absent.
 */
package com.alibaba.wow.commonui.iconfont

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.wow.commonui.R

/**
 * @description 字体图标TextView
 **/
class IconFontTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    private var fontPath: String? = null
    /**
     * Declared above init so it is already set when init reads it.
     */
    private val defaultFontPath = "fonts/wow_iconfont.ttf"

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.IconFont, 0, 0).apply {
            try {
                fontPath = getString(R.styleable.IconFont_fontPath)
            } finally {
                recycle()
            }
        }
        fontPath = fontPath ?: defaultFontPath
        // An empty attribute value skips loading and keeps the inherited typeface.
        if (fontPath?.isNotEmpty() == true) loadFont(fontPath!!)
    }

    //加载字体
    private fun loadFont(fontPath: String) {
        try {
            typeface = Typeface.createFromAsset(context.assets, fontPath)
        } catch (e: Exception) {
            // A missing or unreadable asset is only logged, so the view keeps its previous
            // typeface.
            e.printStackTrace()
        }
    }
}
