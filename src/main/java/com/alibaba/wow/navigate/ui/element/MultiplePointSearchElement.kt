/*
 * Hosts an editable list of route points and an optional row of walking, riding and driving
 * buttons. initAttrs reads two styled flags, and initView depends on them: it builds a
 * MultiplePointEditAdapter over llPoints and shows or hides the mode row, so the flags must be set
 * before it runs. The adapter's text, focus and item-click events are forwarded to
 * mListenerAdapter. The point-editing methods delegate to the adapter and return defaults when it
 * is null. Mode clicks go through selectTransportType, which stores the choice, notifies the
 * listener and restyles all three buttons.
 */
package com.alibaba.wow.navigate.ui.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.ElementMultiplePointSearchBinding
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.adapter.MultiplePointEditAdapter
import com.alibaba.wow.navigate.ui.adapter.MultiplePointEditor
import com.alibaba.wow.navigate.ui.adapter.OnItemFocusChangedListener
import com.alibaba.wow.navigate.ui.adapter.OnMultipleTextChangeListener
import com.alibaba.wow.navigate.ui.base.element.BaseViewBindingElement
import com.alibaba.wow.navigate.ui.element.listener.MultiplePointSearchElementListenerAdapter
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.navigate.utils.setFontWeight
import java.lang.reflect.InvocationTargetException

class MultiplePointSearchElement : BaseViewBindingElement<ElementMultiplePointSearchBinding>, View.OnClickListener, MultiplePointEditor {


    /**
     * Receives the forwarded adapter events plus back and transport-mode notifications; while it
     * is null, these events are dropped silently.
     */
    var mListenerAdapter: MultiplePointSearchElementListenerAdapter? = null

    private var mShowTransportType: Boolean = false

    private var mCanInput: Boolean = false

    private var mAdapter: MultiplePointEditAdapter? = null

    /**
     * -1 means no mode has been chosen; only 1 to 3 are ever stored, so the first
     * selectTransportType call with any value always applies.
     */
    private var mSelectedTransportType = -1

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    constructor(context: Context) : super(context)

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Both flags default to false when the attribute is absent, and the TypedArray is recycled
     * once both are read.
     */
    override fun initAttrs(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiplePointSearchElement)
        mShowTransportType = typedArray.getBoolean(R.styleable.MultiplePointSearchElement_mpse_show_transportation, false)
        mCanInput = typedArray.getBoolean(R.styleable.MultiplePointSearchElement_mpse_can_input, false)
        typedArray.recycle()
    }

    override fun initView() {
        // If the binding or llPoints is null, mAdapter stays null, and every adapter-backed method
        // below becomes a no-op or returns its default.
        mAdapter = binding?.llPoints?.let {
            MultiplePointEditAdapter(context, mCanInput, it)
        }
        mAdapter?.mOnTextChangedListener = object : OnMultipleTextChangeListener {
            override fun onTextChanged(position: Int, text: String?) {
                mListenerAdapter?.onTextChanged(position, text)
            }
        }
        mAdapter?.mOnFocusChangedListener = object : OnItemFocusChangedListener {
            override fun onItemFocusChanged(isFocused: Boolean, position: Int) {
                mListenerAdapter?.onItemFocusChanged(isFocused, position)
            }
        }
        mAdapter?.mOnItemClickListener = object : OnItemClickListener<PoiItemModel> {
            override fun onItemClick(position: Int, data: PoiItemModel?) {
                mListenerAdapter?.onItemClick(position, data)
            }
        }
        // GONE rather than INVISIBLE, so a hidden mode row takes no layout space.
        binding?.llWalking?.visibility = if (mShowTransportType) View.VISIBLE else View.GONE
        binding?.llRiding?.visibility = if (mShowTransportType) View.VISIBLE else View.GONE
        binding?.llDriving?.visibility = if (mShowTransportType) View.VISIBLE else View.GONE
        binding?.tvWalking?.setFontWeight(600)
        binding?.tvRiding?.setFontWeight(600)
        binding?.tvDriving?.setFontWeight(600)
        // All four clicks route to this element's onClick, which dispatches on the view id.
        binding?.ivBack?.setOnClickListener(this)
        binding?.llWalking?.setOnClickListener(this)
        binding?.llRiding?.setOnClickListener(this)
        binding?.llDriving?.setOnClickListener(this)
    }

    override fun updatePoint(point: PoiItemModel) {
        mAdapter?.updatePoint(point)
    }

    override fun getAllPoints(): List<PoiItemModel> {
        // Returns a new empty list instead of null when no adapter exists.
        return mAdapter?.getAllPoints() ?: arrayListOf()
    }

    override fun getFocusedText(): String? {
        return mAdapter?.getFocusedText()
    }

    override fun updateAllPoints(points: List<PoiItemModel>) {
        mAdapter?.updateAllPoints(points)
    }

    override fun isModified(position: Int): Boolean {
        // Reports unmodified for any position when there is no adapter.
        return mAdapter?.isModified(position) ?: false
    }

    /**
     * Clicks from other view ids fall through the when and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                mListenerAdapter?.onBackClick()
            }
            R.id.ll_walking -> {
                selectTransportType(3)
            }
            R.id.ll_riding -> {
                selectTransportType(2)
            }
            R.id.ll_driving -> {
                selectTransportType(1)
            }
        }
    }


    /**
     * Stays -1 until selectTransportType first succeeds.
     */
    fun getSelectedTransportType(): Int {
        return mSelectedTransportType
    }

    // Transport types: 1 = driving, 2 = riding, 3 = walking; 4 falls back to riding, anything else to walking
    fun selectTransportType(type: Int) {
        // Returning early avoids a duplicate onTransportTypeChanged call and a redundant relayout.
        // The check uses the raw argument, so an out-of-range value is compared before it is
        // mapped.
        if (mSelectedTransportType == type) {
            return
        }
        // Example: 4 while riding is selected recurses into selectTransportType(2), which then
        // returns at the equality check without notifying.
        if (type == 4) {
            selectTransportType(2)
            return
        }
        // Example: 0 or 7 recurse as 3, so they select walking.
        if (type < 1 || type > 3) {
            selectTransportType(3)
            return
        }
        mSelectedTransportType = type
        // The listener is notified before the buttons are restyled.
        mListenerAdapter?.onTransportTypeChanged(type)
        // The selected button gets the rounded background, shows its icon and is fixed at 120 dp
        // wide. The others have their background cleared by resource 0, hide their icon and shrink
        // to wrap content.
        binding?.llWalking?.setBackgroundResource(if (type == 3) R.drawable.shape_nav_bg_r18_1a20d49f else 0)
        // Only the walking label changes text colour here; the riding and driving label colours
        // are left untouched.
        binding?.tvWalking?.setTextColor(
            ResourcesCompat.getColor(
                context.resources,
                if (type == 3) R.color.color20D49F else R.color.colorB81F1F1F,
                null
            )
        )
        binding?.ivWalking?.visibility = if (type == 3) View.VISIBLE else View.GONE
        val walkingParams = binding?.llWalking?.layoutParams
        walkingParams?.width = if (type == 3) ScreenUtils.dp2px(context, 120f) else ViewGroup.LayoutParams.WRAP_CONTENT
        // Assigning layoutParams back requests a new layout; changing width on the existing params
        // alone would not trigger one.
        binding?.llWalking?.layoutParams = walkingParams

        binding?.llRiding?.setBackgroundResource(if (type == 2) R.drawable.shape_nav_bg_r18_1a20d49f else 0)
        binding?.ivRiding?.visibility = if (type == 2) View.VISIBLE else View.GONE
        val ridingParams = binding?.llRiding?.layoutParams
        ridingParams?.width = if (type == 2) ScreenUtils.dp2px(context, 120f) else ViewGroup.LayoutParams.WRAP_CONTENT
        binding?.llRiding?.layoutParams = ridingParams

        binding?.llDriving?.setBackgroundResource(if (type == 1) R.drawable.shape_nav_bg_r18_1a20d49f else 0)
        binding?.ivDriving?.visibility = if (type == 1) View.VISIBLE else View.GONE
        val drivingParams = binding?.llDriving?.layoutParams
        drivingParams?.width = if (type == 1) ScreenUtils.dp2px(context, 120f) else ViewGroup.LayoutParams.WRAP_CONTENT
        binding?.llDriving?.layoutParams = drivingParams
    }
}
