/*
 * Wraps a subclass's binding in a shared sheet layout with back and close buttons, a title and a
 * subtitle. Setters store values in fields; setBackVisible and setCloseVisible also update the
 * views at once, while title, subtitle and title visibility reach the views only in onViewCreated
 * through updateTitleViews. The header views exist only between onCreateView and onDestroyView.
 */
package com.alibaba.wow.commonui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.alibaba.wow.commonui.databinding.BaseBottomSheetUnifyDialogBinding

abstract class BaseBottomSheetUnifyDialog<VB : ViewBinding>(
    private var backListener: ((View) -> Unit)? = null,
    private var closeListener: ((View) -> Unit)? = null
) : BaseBottomSheetDialog<VB>() {
    private var unifyBinding: BaseBottomSheetUnifyDialogBinding? = null
    private var title: CharSequence? = null
    private var subTitle: CharSequence? = null
    private var backVisible = false
    private var titleVisible = true
    private var closeVisible = true

    /**
     * Returns null before onCreateView and after onDestroyView.
     */
    fun getCloseButton(): ImageView? = unifyBinding?.bottomSheetDialogClose

    /**
     * [backVisible]: 返回按钮是否可见
     */
    open fun setBackVisible(backVisible: Boolean): BaseBottomSheetUnifyDialog<VB> {
        this.backVisible = backVisible
        updateBackButton(backVisible)
        return this
    }

    /**
     * Only stored, like setTitle and setSubTitle; takes effect when onViewCreated runs
     * updateTitleViews, so later calls do not change a shown header.
     */
    open fun setTitleVisible(titleVisible: Boolean): BaseBottomSheetUnifyDialog<VB> {
        this.titleVisible = titleVisible
        return this
    }

    open fun setSubTitle(subTitle: CharSequence?): BaseBottomSheetUnifyDialog<VB> {
        this.subTitle = subTitle
        return this
    }

    /**
     * [title]: 标题
     */
    open fun setTitle(title: CharSequence?): BaseBottomSheetUnifyDialog<VB> {
        this.title = title
        return this
    }

    /**
     * [closeVisible]: 关闭按钮是否可见
     */
    open fun setCloseVisible(closeVisible: Boolean): BaseBottomSheetUnifyDialog<VB> {
        this.closeVisible = closeVisible
        updateCloseButton(closeVisible)
        return this
    }

    /**
     * [block]: 返回按钮点击事件
     */
    fun setBackListener(block: (View) -> Unit): BaseBottomSheetUnifyDialog<VB> {
        backListener = block
        return this
    }

    /**
     * [block]: 关闭按钮点击事件
     */
    fun setCloseListener(block: (View) -> Unit): BaseBottomSheetUnifyDialog<VB> {
        closeListener = block
        return this
    }

    /**
     * Replaces the base layout entirely without calling super, so it must call initViewBinding
     * itself before reading binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = BaseBottomSheetUnifyDialogBinding.inflate(layoutInflater, container, false)
        initViewBinding()
        root.bottomSheetDialogContent.addView(binding.root)
        unifyBinding = root
        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so getCloseButton and the update methods become no-ops once the view
        // is gone.
        unifyBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super.onViewCreated runs initView first, so titles and visibility set there are applied
        // by the updateTitleViews call below.
        super.onViewCreated(view, savedInstanceState)
        unifyBinding?.run {
            bottomSheetDialogBack.setOnClickListener { backListener?.invoke(it) }
            // Close dismisses the fragment and then calls the listener; back only calls its
            // listener and does not dismiss.
            bottomSheetDialogClose.setOnClickListener {
                dismiss()
                closeListener?.invoke(it)
            }
            updateTitleViews()
        }
    }



    private fun updateTitleViews() {
        updateBackButton(backVisible)
        updateCloseButton(closeVisible)
        // A hidden title root hides title and subtitle together; their text is then left
        // untouched.
        unifyBinding?.bottomSheetDialogTitleRoot?.visibility = if (titleVisible) View.VISIBLE else View.GONE
        if (titleVisible) {
            unifyBinding?.bottomSheetDialogTitle?.apply {
                visibility = View.VISIBLE
                text = title
            }
            unifyBinding?.bottomSheetDialogSubTitle?.apply {
                // Subtitle shows only for non-null, non-empty text.
                visibility = if (subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = subTitle
            }
        }
    }

    private fun updateBackButton(visible: Boolean) {
        unifyBinding?.bottomSheetDialogBack?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun updateCloseButton(visible: Boolean) {
        unifyBinding?.bottomSheetDialogClose?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
