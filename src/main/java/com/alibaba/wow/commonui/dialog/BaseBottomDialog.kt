/*
 * Builds a dialog bottom sheet whose content is a ViewBinding found by reflection from the
 * subclass's type argument and placed in the frame of a shared layout. Construction inflates and
 * attaches the binding and hooks the dismiss and show callbacks; each show() then runs initView.
 * The sheet's style and BottomSheetBehavior are set only in the show listener, so behavior setters
 * act only after a show, while the dim amount is stored and applied there.
 */
package com.alibaba.wow.commonui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.commonui.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType

abstract class BaseBottomDialog<VB : ViewBinding>(context: Context) : BottomSheetDialog(
    context,
    R.style.BottomSheetDialogStyle
), DialogInterface.OnCancelListener {

    /**
     * Null until the first show; setDraggable, setPeekHeight, setPeekHeightRatio and setState do
     * nothing before then.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    private var dismissListener: OnDismissListener? = null
    private var frameLayout: FrameLayout

    private var _binding: VB? = null


    /**
     * Stored so a value from setDimAmount, clamped to 0..1, also applies when the show listener
     * runs.
     */
    private var dimAmount: Float = 0.55f
    private fun applyBottomSheetStyle() {
        findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            bottomSheet.setBackgroundResource(R.drawable.rounded_dialog_bg)

            behavior = BottomSheetBehavior.from(bottomSheet)
            // Each show forces the expanded, draggable state, overriding earlier setState or
            // setDraggable calls.
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED

            // 设置behavior为可拖拽状态
            this.behavior?.isDraggable = true

            // 设置背景透明度
            window?.let { window ->
                window.setDimAmount(dimAmount)
            }

        }
    }

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_base_bottom_dialog, null)
        frameLayout = view.findViewById(R.id.frame)
        // 初始化 ViewBinding
        initBinding()
        // Runs in the base constructor, before subclass fields are initialized, so subclass setup
        // belongs in initView.
        _binding?.let {
            frameLayout.removeAllViews()
            frameLayout.addView(it.root)
        }

        setContentView(view)
        // Forwards platform dismissal to the listener from setDismissListener, if any.
        setOnDismissListener(this::notifyDismiss)

        // 注册监听器
        registerOnShowListener();
    }

    protected val binding: VB
        get() {
            // Throws NullPointerException when initBinding resolved no binding class.
            return _binding!!
        }

    private fun initBinding() {
        try {
            // 通过反射获取 VB 的具体类型
            val type = javaClass.genericSuperclass
            // Only the direct superclass is read: Foo : BaseBottomDialog<FooBinding> resolves
            // FooBinding, but a non-generic subclass of Foo leaves _binding null.
            if (type is ParameterizedType) {
                val vbType = type.actualTypeArguments
                if (vbType.isNotEmpty()) {
                    val vbClass = vbType[0]
                    if (vbClass is Class<*>) {
                        val inflateMethod: Method? = try {
                            // Falls back to inflate(LayoutInflater, ViewGroup, boolean) when the
                            // one-argument form is absent; if both are missing the exception
                            // reaches the outer catch.
                            vbClass.getMethod("inflate", LayoutInflater::class.java)
                        } catch (e: NoSuchMethodException) {
                            vbClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                        }

                        val inflate = inflateMethod?.parameterCount == 1
                        _binding = if (inflateMethod != null) {
                            if (inflate) {
                                inflateMethod.invoke(null, LayoutInflater.from(context)) as VB
                            } else {
                                // No parent is given, so the root can be added to frameLayout
                                // afterwards.
                                inflateMethod.invoke(null, LayoutInflater.from(context), null, false) as VB
                            }
                        } else {
                            null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any reflection or inflate failure aborts constructing the dialog.
            throw RuntimeException("Error initializing ViewBinding", e)
        }
    }

    /**
     * 设置Sheet的Dim背景透明度，类似蒙板
     * @param alpha 0.0f~1.0f，0为全透明，1为全不透明
     */
    fun setDimAmount(alpha: Float): BaseBottomDialog<VB> {
        dimAmount = alpha.coerceIn(0.0f, 1.0f)
        window?.let { window ->
            window.setDimAmount(dimAmount)
        }
        return this
    }

    /**
     * 设置是否可以拖拽, 默认为true
     * */
    fun setDraggable(draggable: Boolean): BaseBottomDialog<VB> {
        behavior?.isDraggable = draggable
        return this
    }

    /**
     * 设置对话框打开的高度
     * @param peekHeight 对话框折叠时的可见高度
     * */
    fun setPeekHeight(peekHeight: Int): BaseBottomDialog<VB> {
        behavior?.peekHeight = peekHeight
        return this
    }

    /**
     * 设置对话框打开高度的比例，
     * @param ratio 屏幕高度的比例 0.0f~1.0f
     * */
    fun setPeekHeightRatio(ratio: Float): BaseBottomDialog<VB> {
        // If getheightPixels returns 2000 and ratio is 0.6, peekHeight is 1200; ratio is not
        // clamped.
        val peekHeight = (DisplayMetrics.getheightPixels(context.resources.displayMetrics) * ratio).toInt()
        behavior?.peekHeight = peekHeight
        return this
    }

    fun setState(state: Int): BaseBottomDialog<VB> {
        behavior?.state = state
        return this
    }


    /**
     * 模版方法
     * 这里面写对话框显示时应该做的事情
     */
    protected abstract fun initView()

    private fun notifyDismiss(dialog: DialogInterface?) {
        dismissListener?.onDismiss()
    }

    /**
     * 手动注册监听器
     */
    private fun registerOnShowListener() {
        this.setOnShowListener { applyBottomSheetStyle() }
    }

    fun setDismissListener(dismissListener: OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    override fun onCancel(dialog: DialogInterface) {}

    override fun show() {
        super.show()
        // Runs after super.show on every call, so showing the dialog twice runs initView twice.
        initView()
    }
}
