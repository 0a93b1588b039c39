/*
 * Base class for bottom sheet dialog fragments that puts a subclass's ViewBinding inside a shared
 * container layout and styles the sheet once it is shown. onCreateView builds the container,
 * creates the subclass binding by reflection and adds its root into flContent. onViewCreated
 * registers a show listener and then calls the subclass's initView. When the dialog appears,
 * setupBottomSheet applies the stored background, expands the sheet and applies the stored dim
 * amount, and it keeps the BottomSheetBehavior for the chainable setters. The setters that go
 * through behavior only take effect after the sheet has been shown, because behavior stays null
 * until then.
 */
package com.alibaba.wow.login.ui.dialog.base

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.commonui.databinding.BaseBottomSheetDialogBinding
import com.alibaba.wow.login.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * @Desc
 * BottomSheet预览时有个底部高度，可用setPeekHeight()或setPeekHeightRatio()设置
 * 显示时默认完全展开，可通过setState()设置拖拽状态
 **/
abstract class BaseBottomSheetDialog<VB : ViewBinding> : BottomSheetDialogFragment() {
    private var _binding: VB? = null
    private var behavior: BottomSheetBehavior<View>? = null
    private var dimAmount: Float = 0.3f
    private var backgroundResId: Int = R.drawable.shape_bg_r24_ffffff

    // 通过反射调用子类泛型 VB 的静态 inflate(LayoutInflater) 方法创建 ViewBinding
    fun inflateBinding() {
        // Reads VB from the direct superclass's type arguments, so a subclass must extend this
        // class with a concrete binding class; otherwise the casts to ParameterizedType or Class
        // throw.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val method = (type as Class<*>).getMethod("inflate", LayoutInflater::class.java)
        _binding = method.invoke(null, layoutInflater) as VB

    }

    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    protected val binding: VB get() = _binding!!

    fun setDimAmount(alpha: Float): BaseBottomSheetDialog<VB> {
        // Clamps to 0..1, so 1.4 becomes 1.0, and stores the value so setupBottomSheet applies it
        // again when the dialog is shown.
        dimAmount = alpha.coerceIn(0f, 1f)
        dialog?.window?.setDimAmount(dimAmount)
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            com.alibaba.wow.baselibrary.R.style.BottomSheetDialogStyle
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This local container binding shadows the binding property; this.binding below refers to
        // the subclass's content binding.
        val binding = BaseBottomSheetDialogBinding.inflate(layoutInflater, container, false)
        inflateBinding()
        binding.flContent.addView(this.binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling is deferred to the show event, so initView runs before the sheet is expanded and
        // given its background.
        dialog?.setOnShowListener {
            setupBottomSheet(this, it)
        }
        initView()

    }

    private fun setupBottomSheet(owner: BaseBottomSheetDialog<*>, di: DialogInterface) {
        val bottomSheetDialog = owner.dialog as? BottomSheetDialog

        val bottomSheet = bottomSheetDialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            //设置背景
            bottomSheet.background = null
            bottomSheet.setBackgroundResource(owner.backgroundResId)
            owner.behavior = BottomSheetBehavior.from(bottomSheet)
            //设置完全展开
            owner.behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            owner.behavior?.setDraggable(true)
            val window = owner.dialog?.window
            window?.setDimAmount(owner.dimAmount)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    protected abstract fun initView()

    fun setDraggable(draggable: Boolean): BaseBottomSheetDialog<VB> {
        behavior?.setDraggable(draggable)
        return this
    }

    fun setPeekHeight(height: Int): BaseBottomSheetDialog<VB> {
        behavior?.setPeekHeight(height)
        return this
    }

    fun setPeekHeightRatio(ratio: Float): BaseBottomSheetDialog<VB> {
        // Peek height is ratio times DisplayMetrics.getheightPixels of the current display
        // metrics, truncated to Int; for example, 0.4 with 2000 gives 800.
        behavior?.setPeekHeight((ratio * DisplayMetrics.getheightPixels(resources.displayMetrics)).toInt())
        return this
    }

    fun setState(state: Int): BaseBottomSheetDialog<VB> {
        behavior?.state = state
        return this
    }

}
