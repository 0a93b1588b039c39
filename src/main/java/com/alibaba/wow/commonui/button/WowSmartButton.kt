/*
 * A button view built from a ConstraintLayout that inflates an icon and a label and styles them
 * from XML attributes. Construction reads the button type, size, text and icon once, picks a fixed
 * container height, then calls applyStyle, which sets colour selectors and a background before
 * adjusting corner radius, icon size and text size. The stored container height then drives both
 * onMeasure and onLayout, so the view's height ignores the layout_height it is given. Enabled
 * state is mirrored onto the label so its colour selector can follow it.
 */
package com.alibaba.wow.commonui.button

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.R

@SuppressLint("CustomViewStyleable")
class WowSmartButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Both views come from the inflated layout and stay null if the inflate or lookup fails, which
     * is why every use is null-safe.
     */
    private var iconView: ImageView? = null
    var textView: TextView? = null
        private set
    /**
     * Zero means no icon: the icon view is hidden and setIconSize does nothing.
     */
    private var iconRes = 0
    /**
     * Stays null when the XML omits buttonType; applyButtonType then falls back to the pure-text
     * style.
     */
    private var buttonType: ButtonType? = null
    private var sizeType = SizeType.LARGE
    private var tips: String = ""
    /**
     * Written by setSizeStyle just before updateIconAndTextSize runs, and read by setIconSize as
     * the icon's right margin.
     */
    private var iconMargin = 0
    /**
     * Pixel height set once during init; if init throws before this is assigned it stays 0 and the
     * view measures zero tall.
     */
    private var containerHeight = 0

    init {
        initFromAttributes(attrs)
    }

    @SuppressLint("Recycle")
    private fun initFromAttributes(attrs: AttributeSet?) {
        try {
            // Attaches the inflated children directly to this layout, so getChildAt in onLayout
            // walks them.
            LayoutInflater.from(context).inflate(R.layout.wow_smart_button, this,true)
            iconView = findViewById(R.id.icon)
            textView = findViewById(R.id.text)
            // Clears any theme tint and state-driven animation so the selector backgrounds set
            // below show as drawn.
            backgroundTintList = null
            stateListAnimator = null
            // Keeps the label's enabled flag in step with this view so its colour selector can
            // reflect the disabled state.
            textView?.setEnabled(isEnabled())
            val array = context.obtainStyledAttributes(attrs,R.styleable.SmartButton)
            if (array != null) {
                val STYLE_TYPE_INDEX = R.styleable.SmartButton_buttonType
                if (array.hasValue(STYLE_TYPE_INDEX)) {
                    // The attribute's integer is used as an enum ordinal, so the XML values must
                    // follow ButtonType's declaration order.
                    buttonType = ButtonType.values()[array.getInt(STYLE_TYPE_INDEX, 0)]
                }
                // A missing sizeType reads as 0, which selects LARGE.
                sizeType = SizeType.values()[array.getInt(
                    R.styleable.SmartButton_sizeType,
                    0
                )]

                tips = array.getString(R.styleable.SmartButton_textTips) ?: ""
                iconRes = array.getResourceId(R.styleable.SmartButton_iconSrc, 0)
                // Each size reads its own dimension resource in pixels; this value later fixes the
                // measured height.
                containerHeight = when (sizeType) {
                    SizeType.LARGE -> array.resources.getDimensionPixelSize(
                        R.dimen.dp_48
                    )
                    SizeType.MEDIUM -> array.resources.getDimensionPixelSize(
                        R.dimen.dp_40
                    )
                    SizeType.SMALL -> array.resources.getDimensionPixelSize(
                        R.dimen.dp_28
                    )
                }
                // Styling runs only after the fields above are filled, because setSizeStyle reads
                // iconRes and tips.
                applyStyle(buttonType, sizeType)
                array.recycle()
            }
        } catch (e: Throwable) {
            // Any failure is only logged, leaving whatever state was reached before the throw.
            LogUtils.i("WowSmartButton init error: " + e.message)
        }
    }

    private fun applyPrimaryFilledStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_primary_filled_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_primary_filled_selector)
    }

    private fun applyPrimaryFilledRedStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_primary_filled_red_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_primary_filled_red_selector)
    }

    private fun applyPrimaryOutlinedStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_primary_outlined_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_primary_outlined_selector)
    }

    private fun applySecondaryFilledStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_secondary_filled_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_secondary_filled_selector)
    }

    private fun applySecondaryOutlinedStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_secondary_outlined_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_secondary_outlined_selector)
    }

    private fun applyTextOnlyStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_only_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_text_only_selector)
    }

    /**
     * The fallback for a null or unknown type; it shares its text colours with the secondary
     * outlined style but uses its own background.
     */
    private fun applyPureTextStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_secondary_outlined_selector)
        textView?.setTextColor(colorStateList)
        background = ContextCompat.getDrawable(context, R.drawable.btn_pure_text_selector)
    }

    private fun applyCriticalActionStyle() {
        val colorStateList =
            ContextCompat.getColorStateList(context, R.color.text_critical_action_selector)
        textView?.setTextColor(colorStateList)
        background =
            ContextCompat.getDrawable(context, R.drawable.btn_critical_action_selector)
    }

    /**
     * For example, SMALL gives a 14dp corner radius, a 4dp icon margin, a 16dp icon and 12sp text,
     * since TextView.setTextSize(float) takes sp.
     */
    private fun setSizeStyle(size: SizeType) {
        when (size) {
            SizeType.LARGE -> {
                // Must follow applyButtonType, which swaps in a new background; this changes the
                // radius on that background.
                applyCornerRadius(this, 24f)
                iconMargin = DPUtil.dpToPx(6f)
                updateIconAndTextSize(DPUtil.dpToPx(22f), 16f)
            }
            SizeType.MEDIUM -> {
                applyCornerRadius(this, 20f)
                iconMargin = DPUtil.dpToPx(6f)
                updateIconAndTextSize(DPUtil.dpToPx(22f), 14f)
            }
            SizeType.SMALL -> {
                applyCornerRadius(this, 14f)
                iconMargin = DPUtil.dpToPx(4f)
                updateIconAndTextSize(DPUtil.dpToPx(16f), 12f)
            }
            else -> {}
        }
    }

    private fun updateIconAndTextSize(iconSize: Int, textSize: Float) {
        // Vertical padding is cleared because the height is fixed and onLayout centres children by
        // itself.
        setPadding(paddingLeft, 0, paddingRight, 0)
        if (iconRes != 0) {
            iconView?.visibility = VISIBLE
            setIconSize(iconSize)
        } else {
            iconView?.visibility = GONE
        }
        textView?.setTextSize(textSize)
        // Blank means empty or whitespace only; such text hides the label.
        if (!tips.isBlank()) {
            textView?.visibility = VISIBLE
            textView?.text=tips
        } else {
            textView?.visibility = GONE
        }
    }

    /**
     * Unlike the init path, this always shows the label, even for blank text, and returns this so
     * calls can be chained.
     */
    fun setTips(tips: String): WowSmartButton {
        this.tips = tips
        textView?.text=tips
        textView?.visibility= VISIBLE
        return this
    }

    /**
     * Called alone, it loads a fresh background from resources, so the size-based corner radius is
     * not reapplied; applyStyle does both steps in order.
     */
    fun applyButtonType(btnType: ButtonType?) {
        when (btnType) {
            ButtonType.PRIMARY_FILLED -> applyPrimaryFilledStyle()
            ButtonType.PRIMARY_FILLED_RED -> applyPrimaryFilledRedStyle()
            ButtonType.PRIMARY_OUTLINED -> applyPrimaryOutlinedStyle()
            ButtonType.SECONDARY_FILLED -> applySecondaryFilledStyle()
            ButtonType.SECONDARY_OUTLINED -> applySecondaryOutlinedStyle()
            ButtonType.TEXT_ONLY -> applyTextOnlyStyle()
            ButtonType.CRITICAL_ACTION -> applyCriticalActionStyle()

            else -> applyPureTextStyle()
        }
    }

    fun applyStyle(btnType: ButtonType?, sizeType: SizeType) {
        applyButtonType(btnType)
        setSizeStyle(sizeType)
    }

    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            // Children set to GONE, such as a hidden icon or label, get no frame.
            if (child.getVisibility() == GONE) {
                continue
            }
            val childWidth: Int = child.getMeasuredWidth()
            val childHeight: Int = child.getMeasuredHeight()
            val params: LayoutParams = child.getLayoutParams() as LayoutParams
            // Every visible child starts at paddingLeft plus its own left margin; horizontal
            // offsets come only from margins.
            val l = paddingLeft + params.leftMargin
            // children are centred vertically within the fixed container height
            val topMargin: Int = (containerHeight - childHeight) / 2
            val t: Int = topMargin + params.topMargin
            val r = l + childWidth
            val b = t + childHeight
            child.layout(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val h = containerHeight
        // The height spec is forced to EXACTLY containerHeight while the width spec passes through
        // unchanged.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        )
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passes the resulting state to the label so its colour selector updates with the button.
        textView?.setEnabled(isEnabled)
        LogUtils.i("WowSmartButton updateStyle: " + textView?.isEnabled())
    }

    private fun applyCornerRadius(v: ConstraintLayout, newRadius: Float) {
        // The drawable is mutated so changing radii does not alter other drawables loaded from the
        // same resource.
        val background = v.background?.mutate()
        if (background is StateListDrawable) {
            val stateCount = background.stateCount
            for (i in 0 until stateCount) {
                val stateBackground = background.getStateDrawable(i)
                // Only GradientDrawable states change; other state drawables keep their own
                // corners. The radius is converted from dp to pixels.
                if (stateBackground is GradientDrawable) {
                    stateBackground.cornerRadius = DPUtil.dpToPx(newRadius).toFloat()
                }
            }
            v.background = background
        }
    }

    fun setIconSize(size: Int) {
        // The drawable is reloaded from iconRes on each call; with no icon, neither the size nor
        // the margin changes.
        if (iconRes != 0) {
            val drawable =
                ContextCompat.getDrawable(context, iconRes)
            if (drawable != null) {
                iconView?.setImageDrawable(drawable)
            }
            val iconLayoutParams = iconView?.layoutParams as LayoutParams?
            iconLayoutParams?.width = size
            iconLayoutParams?.height = size
            iconLayoutParams?.rightMargin = iconMargin
            iconView?.layoutParams = iconLayoutParams
            val textLayoutParams = textView?.layoutParams as LayoutParams?
            textView?.layoutParams = textLayoutParams
        }
    }

    /**
     * Ordinals must match the integer values of the sizeType XML attribute.
     */
    enum class SizeType {
        LARGE,
        MEDIUM,
        SMALL
    }

    /**
     * Ordinals must match the integer values of the buttonType XML attribute; PRIMARY_FILLED_RED
     * comes last, so it has the highest index.
     */
    enum class ButtonType {
        PRIMARY_FILLED,
        PRIMARY_OUTLINED,
        SECONDARY_FILLED,
        SECONDARY_OUTLINED,
        TEXT_ONLY,
        CRITICAL_ACTION,
        PRIMARY_FILLED_RED
    }

}
