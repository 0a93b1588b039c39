/*
 * Builds a two-eye screen for an activity. onCreate inflates the subclass's binding twice, gives
 * both roots to a MirrorContainerView, and keeps them as a BindingPair. Each touch reaching the
 * activity is fed to a GestureDetector, and its taps and flings are emitted as TempleAction
 * objects on the activity-scoped TempleActionViewModel.
 */
package com.priveto.mercury.android.sdk.ui.activity

import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.priveto.mercury.android.sdk.core.BindingPair
import com.priveto.mercury.android.sdk.touch.FlingArgs
import com.priveto.mercury.android.sdk.touch.TempleAction
import com.priveto.mercury.android.sdk.touch.TempleActionViewModel
import com.priveto.mercury.android.sdk.ui.wiget.MirrorContainerView
import java.lang.reflect.ParameterizedType
import kotlin.math.abs

/**
 * An activity for the binocular glasses display: its layout (type argument VB, given directly by
 * the subclass) is inflated once per eye and shown side by side. Touches on the temple pad become
 * TempleActions in the activity's TempleActionViewModel.
 */
abstract class BaseMirrorActivity<VB : ViewBinding> : AppCompatActivity() {
    private var pair: BindingPair<VB>? = null

    /**
     * Throws NullPointerException if read before onCreate has built the pair.
     */
    val mBindingPair: BindingPair<VB>
        get() = pair!!

    private lateinit var gestureDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = MirrorContainerView(this)
        // Each call makes a separate view tree from the same layout. attachToParent is false, so
        // inflation does not add either root to the container.
        val left = inflateBinding(container)
        val right = inflateBinding(container)
        container.setMirror(left.root, right.root)
        setContentView(container)
        pair = BindingPair(left, right)
        val viewModel = ViewModelProvider(this)[TempleActionViewModel::class.java]
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean = true

            // Fires only once the double-tap window has passed without a second tap, so a double
            // tap yields DoubleClick alone.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                viewModel.emit(TempleAction.Click())
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                viewModel.emit(TempleAction.DoubleClick())
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (e1 == null) return false
                val args = FlingArgs(e1, e2, velocityX, velocityY)
                // A mostly vertical fling maps by the sign of velocityY, with positive meaning
                // downwards. Otherwise FlingArgs decides forward or backward, and a fling it
                // rejects returns false without emitting anything.
                val action = when {
                    abs(velocityY) > abs(velocityX) -> if (velocityY > 0) TempleAction.SlideDownwards() else TempleAction.SlideUpwards()
                    args.quickSlideForward() -> TempleAction.SlideForward()
                    args.quickSlideBackward() -> TempleAction.SlideBackward()
                    else -> return false
                }
                viewModel.emit(action)
                return true
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector's result is ignored and the event always goes on to super, so the views
        // still get every touch. The guard skips events that arrive before the detector exists.
        if (::gestureDetector.isInitialized) gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(parent: ViewGroup): VB {
        // Reads VB from the direct superclass's type argument. This works only when the concrete
        // activity itself extends BaseMirrorActivity with a concrete binding class.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VB>
        // Looks up the static inflate(LayoutInflater, ViewGroup, boolean) of the binding class;
        // Boolean::class.java is the primitive boolean this signature needs.
        val inflate = bindingClass.getDeclaredMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java
        )
        return inflate.invoke(null, layoutInflater, parent, false) as VB
    }
}
