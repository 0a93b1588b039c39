/*
 * Each touch event goes first to a ScaleGestureDetector and then to the drag logic, so both see
 * every event. The drag logic follows one active pointer by id and switches to another finger when
 * that one lifts. It feeds its moves to a VelocityTracker that lives from ACTION_DOWN until
 * ACTION_UP or ACTION_CANCEL. The scale listener reports the first scale step as onScaleBegin and
 * later steps as onScale with focus deltas.
 */
package com.alibaba.wow.media.editor.ui.crop

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import com.alibaba.wow.media.editor.ui.crop.callback.OnGestureListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * Reads drags, pinches and flings from touch events and reports them to the listener. A drag
 * starts once the finger moved past the touch slop; while two fingers pinch, the focus movement
 * is passed with each scale step.
 */
class CustomGestureDetector(context: Context, private val listener: OnGestureListener) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
    /**
     * Both thresholds come from the device configuration in pixels; the fling threshold is
     * compared with pixels per second.
     */
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity.toFloat()

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var velocityTracker: VelocityTracker? = null
    private var lastFocusX = 0f
    private var lastFocusY = 0f
    /**
     * Set at the platform's scale begin, so the first onScale call is reported as
     * listener.onScaleBegin instead.
     */
    private var scaleStarted = false

    /** True after the finger moved past the touch slop, until it is lifted. */
    var isDragging = false
        private set

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            lastFocusX = detector.focusX
            lastFocusY = detector.focusY
            scaleStarted = true
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            // A NaN or infinite factor is skipped, and lastFocus is left as it was. Returning
            // false makes the platform detector keep its previous span, so the next factor is
            // measured from that older span.
            if (factor.isNaN() || factor.isInfinite()) return false
            if (scaleStarted) {
                scaleStarted = false
                // The first step carries no focus delta, since lastFocus was taken at begin.
                listener.onScaleBegin(factor, detector.focusX, detector.focusY)
            } else if (factor >= 0) {
                listener.onScale(
                    factor, detector.focusX, detector.focusY,
                    detector.focusX - lastFocusX, detector.focusY - lastFocusY
                )
            }
            // Stored after every accepted step, so each delta is measured from the previous step;
            // a focus moving from 200 to 212 passes 12.
            lastFocusX = detector.focusX
            lastFocusY = detector.focusY
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaleStarted = false
        }
    })

    val isScaleInProgress: Boolean
        get() = scaleDetector.isInProgress

    private fun getX(ev: MotionEvent): Float {
        val index = ev.findPointerIndex(activePointerId)
        // If the active pointer is not in this event (index -1), the event's first pointer is
        // used.
        return if (index >= 0) ev.getX(index) else ev.x
    }

    private fun getY(ev: MotionEvent): Float {
        val index = ev.findPointerIndex(activePointerId)
        return if (index >= 0) ev.getY(index) else ev.y
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // The scale detector's own result is ignored; onTouchEvent returns true in every case,
            // the caught one included.
            scaleDetector.onTouchEvent(ev)
            processTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // A pointer index that went away between events; the event is dropped.
            true
        }
    }

    private fun processTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                velocityTracker = VelocityTracker.obtain().also { it.addMovement(ev) }
                lastTouchX = getX(ev)
                lastTouchY = getY(ev)
                isDragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val x = getX(ev)
                val y = getY(ev)
                val dx = x - lastTouchX
                val dy = y - lastTouchY
                if (!isDragging) {
                    // Distance is measured from the down point, because lastTouch does not move
                    // before dragging starts. With a slop of 8, a move of (6, 8) is 10 away, so
                    // dragging begins and the first onDrag gets the whole (6, 8).
                    isDragging = sqrt(dx * dx + dy * dy) >= touchSlop
                }
                if (isDragging) {
                    listener.onDrag(dx, dy)
                    lastTouchX = x
                    lastTouchY = y
                    // Only moves made while dragging reach the velocity tracker.
                    velocityTracker?.addMovement(ev)
                }
            }

            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                velocityTracker?.recycle()
                velocityTracker = null
                isDragging = false
            }

            MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
                val tracker = velocityTracker
                if (isDragging && tracker != null) {
                    lastTouchX = getX(ev)
                    lastTouchY = getY(ev)
                    tracker.addMovement(ev)
                    // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                    tracker.computeCurrentVelocity(1000)
                    val vx = tracker.xVelocity
                    val vy = tracker.yVelocity
                    if (max(abs(vx), abs(vy)) >= minFlingVelocity) {
                        // The last finger position is passed with both velocities negated.
                        listener.onFling(lastTouchX, lastTouchY, -vx, -vy)
                    }
                }
                // Recycled whether or not a fling was reported, so the next ACTION_DOWN obtains a
                // fresh tracker.
                tracker?.recycle()
                velocityTracker = null
                isDragging = false
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // When the active finger lifts, the other finger takes over the drag.
                val pointerIndex = ev.actionIndex
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    // The replacement is index 1 when index 0 lifted, otherwise index 0.
                    val newIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = ev.getPointerId(newIndex)
                    // lastTouch moves to the new finger, so the next move does not report the gap
                    // between fingers as a drag.
                    lastTouchX = ev.getX(newIndex)
                    lastTouchY = ev.getY(newIndex)
                }
            }
        }
        return true
    }
}
