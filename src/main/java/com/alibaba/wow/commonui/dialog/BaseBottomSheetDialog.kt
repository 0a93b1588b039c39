/*
 * Provides a fragment bottom sheet base whose subclass binding is found by reflection, inflated in
 * onCreateView and placed in the flContent container of a shared layout. onViewCreated installs a
 * show listener that styles the sheet and captures its BottomSheetBehavior, then calls initView.
 * Behavior setters work only after the dialog has shown; the dim value is stored and applied on
 * show. Show and dismiss log IllegalStateException instead of throwing.
 */
package com.alibaba.wow.commonui.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.R
import com.alibaba.wow.commonui.databinding.BaseBottomSheetDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

abstract class BaseBottomSheetDialog<VB : ViewBinding> : BottomSheetDialogFragment() {
    override fun show(manager: FragmentManager, tag: String?) {
        // Failure from the fragment manager, for example after state has been saved, is logged and
        // nothing is shown.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            LogUtils.e("BaseBottomSheetDialog","show dialog $tag failed >> ${e.message}")
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Returns -1 in place of a back stack id when showing fails.
        return try {
            super.show(transaction, tag)
        } catch (e: IllegalStateException) {
            LogUtils.e("BaseBottomSheetDialog","show dialog $tag failed >> ${e.message}")
            -1
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: IllegalStateException) {
            LogUtils.e("BaseBottomSheetDialog","dismiss dialog $tag (instance $this) failed >> ${e.message}")
        }
    }

    private var _binding: VB? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that, or when no binding class
     * was resolved, it throws NullPointerException.
     */
    protected val binding: VB get() = _binding!!

    protected abstract fun initView()

    /**
     * Internal so BaseBottomSheetUnifyDialog can call it. Climbs past non-generic superclasses to
     * the first parameterized one: for Sub : MyDialog with MyDialog :
     * BaseBottomSheetUnifyDialog<MyBinding>, it skips MyDialog and reads MyBinding.
     */
    internal fun initViewBinding() {
        var superClass: Type? = javaClass.genericSuperclass
        while (superClass is Class<*> && superClass != BaseBottomSheetDialog::class.java) {
            superClass = superClass.genericSuperclass
        }
        if (superClass is ParameterizedType) {
            val actualTypeArguments = superClass.actualTypeArguments
            // Only the one-argument inflate is tried; without it NoSuchMethodException escapes
            // onCreateView.
            _binding = (actualTypeArguments[0] as Class<*>)
                .getMethod("inflate", LayoutInflater::class.java)
                .invoke(null, layoutInflater) as VB
        } else {
            // _binding stays null, so the binding access in onCreateView then throws.
            LogUtils.e("BaseBottomSheetDialog", "initViewBinding error >> $superClass")
        }
    }

    private var behavior: BottomSheetBehavior<View>? = null

    // 添加透明度属性
    private var dimAmount: Float = 0.55f

    /**
     * 设置背景蒙层透明度
     * @param alpha 0.0f~1.0f，数值越小越浅，1为最深
     */
    fun setBackgroundAlpha(alpha: Float): BaseBottomSheetDialog<VB> {
        dimAmount = alpha.coerceIn(0f, 1f)
        dialog?.window?.setDimAmount(dimAmount)
        return this
    }

    /**
     * 设置是否可以被拖拽
     * */
    fun setDraggable(draggable: Boolean): BaseBottomSheetDialog<VB> {
        behavior?.isDraggable = draggable
        return this
    }

    /**
     * 设置Dialog打开后的高度，也就是可见高度
     * @param peekHeight 对话框折叠时的可见高度
     * */
    fun setPeekHeight(peekHeight: Int): BaseBottomSheetDialog<VB> {
        behavior?.peekHeight = peekHeight
        return this
    }

    fun setPeekHeightRatio(ratio: Float): BaseBottomSheetDialog<VB> {
        // Skips the metrics read before the first show; a height of 2000 and a ratio of 0.5 give
        // 1000.
        if (behavior == null) return this
        val peekHeight = (DisplayMetrics.getheightPixels(resources.displayMetrics) * ratio).toInt()
        behavior?.peekHeight = peekHeight
        return this
    }

    /**
     * Bottom sheet state.
     *
     *
     *  * #STATE_COLLAPSED - shows only the collapsedHeight of bottom sheet.
     *  * #STATE_EXPANDED - shows the expanded bottom sheet.
     *  * #STATE_DRAGGING - the bottom sheet is being dragged.
     *  * #STATE_SETTLING - the bottom sheet is settling into it's final location.
     *  * #STATE_HIDDEN - the bottom sheet is non-interactable and not visible. A user can swipe down to
     * hide the bottom sheet. To enable swipe down to hide, see BottomSheetBehavior.setHideable.
     *
     * */
    fun setState(state: Int): BaseBottomSheetDialog<VB> {
        behavior?.state = state
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置Dialog的样式
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = BaseBottomSheetDialogBinding.inflate(layoutInflater, container, false)
        initViewBinding()
        root.flContent.addView(binding.root)
        return root.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view so the binding is not held past destruction.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog shows in onStart, after onViewCreated, so initView below sees behavior still
        // null and its behavior setter calls have no effect.
        dialog?.setOnShowListener {
            (dialog as? BottomSheetDialog)?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                bottomSheet.background = null

                bottomSheet.setBackgroundResource(R.drawable.rounded_dialog_bg)

                behavior = BottomSheetBehavior.from(bottomSheet)
                // Each show forces expanded and draggable, overriding earlier setState or
                // setDraggable calls.
                behavior?.state = BottomSheetBehavior.STATE_EXPANDED

                this.behavior?.isDraggable = true
                dialog?.window?.let { window ->
                    window.setDimAmount(dimAmount)
                    // Transparent window background leaves rounded_dialog_bg as the only
                    // background behind the sheet.
                    window.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
                }
            }
        }

        initView()
    }
}
