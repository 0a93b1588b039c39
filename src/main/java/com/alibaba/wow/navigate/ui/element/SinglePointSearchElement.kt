/*
 * A search bar view with a left icon, an editable field, a clear icon and a right-hand label,
 * whose events go to an optional SinglePointSearchElementListenerAdapter. Each property setter
 * stores its value and pushes it into the binding when one exists. initAttrs fills the properties
 * from XML, and initView copies the stored icon, hint and label into the views, so values set
 * while binding was null still show. Every edit toggles the clear icon and reports the text, while
 * taps on the label and the left icon report confirm and back.
 */
package com.alibaba.wow.navigate.ui.element

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.ElementSinglePointSearchBinding
import com.alibaba.wow.navigate.ui.base.element.BaseViewBindingElement
import com.alibaba.wow.navigate.ui.element.listener.SinglePointSearchElementListenerAdapter
import com.alibaba.wow.navigate.utils.setFontWeight

class SinglePointSearchElement : BaseViewBindingElement<ElementSinglePointSearchBinding>, View.OnClickListener {

    /**
     * Receives back, text-change and confirm events; while it is null, every event is dropped.
     */
    var mListenerAdapter: SinglePointSearchElementListenerAdapter? = null

    var mLeftIcon: Drawable? = null
        set(value) {
            field = value
            binding?.ivLeft?.setImageDrawable(value)
        }

    var mHintText: String? = null
        set(value) {
            field = value
            binding?.etSearch?.hint = value
        }

    /**
     * The getter ignores the backing field and reads the live field text, and with no binding the
     * template yields the string "null". Once initView has run, setting it fires the text watcher
     * like any other edit.
     */
    var mText: String? = null
        get() = "${binding?.etSearch?.text}"
        set(value) {
            field = value
            binding?.etSearch?.setText(value)
        }

    var mRightText: String? = null
        set(value) {
            field = value
            binding?.tvRight?.text = value
        }

    /**
     * initListener reruns only when the value actually changes, so assigning the same value again
     * does nothing.
     */
    var isEnabledInput: Boolean = true
        set(value) {
            val lastEnableInput = field
            field = value
            if (lastEnableInput != field) {
                initListener()
            }
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * setOnClickListener makes a view clickable, so the isClickable assignments must come after it
     * to keep the views inert when input is disabled.
     */
    private fun initListener() {
        binding?.ivClear?.setOnClickListener(this)
        binding?.ivLeft?.setOnClickListener(this)
        binding?.tvRight?.setOnClickListener(this)
        binding?.etSearch?.isEnabled = isEnabledInput
        binding?.etSearch?.isClickable = isEnabledInput
        binding?.etSearch?.isLongClickable = isEnabledInput
        binding?.ivClear?.isClickable = isEnabledInput
        binding?.ivLeft?.isClickable = isEnabledInput
        binding?.tvRight?.isClickable = isEnabledInput
    }

    override fun initAttrs(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SinglePointSearchElement)
        mLeftIcon = typedArray.getDrawable(R.styleable.SinglePointSearchElement_sshe_left_icon)
        mHintText = typedArray.getString(R.styleable.SinglePointSearchElement_sshe_hint_text)
        mRightText = typedArray.getString(R.styleable.SinglePointSearchElement_sshe_right_text)
        // A missing attribute gives false, which differs from the true default, so the setter runs
        // initListener and the field starts disabled.
        isEnabledInput = typedArray.getBoolean(R.styleable.SinglePointSearchElement_sshe_enable_input, false)
        typedArray.recycle()
    }

    override fun initView() {
        binding?.tvRight?.setFontWeight(500)
        binding?.ivLeft?.setImageDrawable(mLeftIcon)
        binding?.tvRight?.text = mRightText
        binding?.etSearch?.hint = mHintText
        binding?.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs for every change, including setText from mText and the clear tap; empty text
            // hides the clear icon, and any text shows it.
            override fun afterTextChanged(s: Editable?) {
                binding?.ivClear?.visibility = if (s.isNullOrEmpty()) {
                    GONE
                } else {
                    VISIBLE
                }
                mListenerAdapter?.onTextChanged("$s")
            }
        })
        // Still needed when isEnabledInput kept its true default, because the setter then never
        // called initListener.
        initListener()
    }

    /**
     * Dispatches by view id. Clearing only sets empty text, which the watcher then reports as an
     * ordinary text change rather than a separate event.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clear -> {
                binding?.etSearch?.setText("")
            }
            R.id.tv_right -> {
                mListenerAdapter?.onTextConfirm("${binding?.etSearch?.text}")
            }
            R.id.iv_left -> {
                mListenerAdapter?.onBackClick()
            }
        }
    }
}
