/*
 * Makes an image act as either a tap target or a swipe surface for a SlideOnlySeekBar. Each
 * gesture starts as the image's own. Once horizontal travel passes the touch slop, the image
 * cancels its own handling and replays the gesture to the seek bar, mapping each point from image
 * coordinates to bar coordinates through their window positions. Gestures that stay inside the
 * slop end in onTouchEvent, which fires the stored click listener on release. The dragging flag
 * ties dispatchTouchEvent and onTouchEvent together and is reset on each DOWN and on CANCEL.
 */
package com.alibaba.wow.wowmaintab.view.seekbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView
import kotlin.math.abs

@SuppressLint("AppCompatCustomView")
class MySeekBarImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Touch point of the current gesture in this view's coordinates, used for the slop test and as
     * the start point of the replayed DOWN.
     */
    private var downX = 0f
    private var downY = 0f
    private var underlyingSeekBar: SlideOnlySeekBar? = null
    /**
     * Held here instead of being passed to ImageView, so clicks fire only from the release test in
     * onTouchEvent.
     */
    private var clickListener: OnClickListener? = null
    /**
     * Resolved on first touch from the platform's scaled touch slop for this context.
     */
    private val touchSlop: Int by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private var dragging = false

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
                return super.dispatchTouchEvent(ev) // let ImageView handle internal state
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // Only horizontal travel decides a slide, and the flag limits this hand-off to one
                // run per gesture.
                if (!dragging && dx > touchSlop) {
                    // decided it's a slide: intercept from image
                    dragging = true

                    // cancel ImageView's handling
                    val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                    try {
                        // A copy of the event with ACTION_CANCEL clears any pressed state the
                        // image set up on DOWN; recycling in finally returns the copy to the pool
                        // even if dispatch throws.
                        super.dispatchTouchEvent(cancel)
                    } finally {
                        cancel.recycle()
                    }

                    // Forward DOWN to seekBar
                    underlyingSeekBar?.let { sb ->
                        val imageLoc = IntArray(2)
                        // The offsets map image points into the bar: with the image at window x 20
                        // and the bar at window x 100, a touch at x 10 in the image becomes x -70
                        // in the bar.
                        this@MySeekBarImageView.getLocationInWindow(imageLoc)
                        val ix = imageLoc[0]
                        val iy = imageLoc[1]

                        val seekLoc = IntArray(2)
                        sb.getLocationInWindow(seekLoc)
                        val sx = seekLoc[0]
                        val sy = seekLoc[1]

                        // Down event
                        val down = MotionEvent.obtain(
                            ev.downTime,
                            ev.downTime,
                            MotionEvent.ACTION_DOWN,
                            downX + ix - sx,
                            downY + iy - sy,
                            0
                        )
                        // The bar never saw the real DOWN, so one is built at the original touch
                        // point with the gesture's down time, and it is sent before the MOVE that
                        // triggered the slide.
                        sb.dispatchTouchEvent(down)
                        down.recycle()

                        // Then current MOVE
                        val relMove = MotionEvent.obtain(ev).apply {
                            setLocation(ev.x + ix - sx, ev.y + iy - sy)
                        }
                        sb.dispatchTouchEvent(relMove)
                        relMove.recycle()
                    }
                    // From here on, the rest of the gesture goes to the bar instead of the image's
                    // own touch handling.
                    return false // we now control the SeekBar
                }

                if (dragging) {
                    // Once dragging, forward every MOVE
                    underlyingSeekBar?.let { sb ->
                        val imageLoc = IntArray(2)
                        // Both window positions are read again on every MOVE, so the mapping stays
                        // correct if either view moves during the drag.
                        this.getLocationInWindow(imageLoc)
                        val ix = imageLoc[0]
                        val iy = imageLoc[1]
                        val seekLoc = IntArray(2)
                        sb.getLocationInWindow(seekLoc)
                        val sx = seekLoc[0]
                        val sy = seekLoc[1]

                        val forwarded = MotionEvent.obtain(ev).apply {
                            setLocation(ev.x + ix - sx, ev.y + iy - sy)
                        }
                        sb.dispatchTouchEvent(forwarded)
                        forwarded.recycle()
                    }
                    return false
                }

                // Not yet dragging -> let internal (maybe press state) handle
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                // After a slide, the release goes only to the bar, so no click can fire; dragging
                // stays true until the next DOWN resets it.
                if (dragging) {
                    // Forward UP to the SeekBar in its own coordinates
                    underlyingSeekBar?.let { sb ->
                        val imageLoc = IntArray(2)
                        this.getLocationInWindow(imageLoc)
                        val ix = imageLoc[0]
                        val iy = imageLoc[1]
                        val seekLoc = IntArray(2)
                        sb.getLocationInWindow(seekLoc)
                        val sx = seekLoc[0]
                        val sy = seekLoc[1]

                        val up = MotionEvent.obtain(ev).apply {
                            setLocation(ev.x + ix - sx, ev.y + iy - sy)
                        }
                        sb.dispatchTouchEvent(up)
                        up.recycle()
                    }
                    return false
                }
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                // The bar gets the cancel only if it was handed the gesture; dragging is then
                // cleared so the next gesture starts fresh.
                if (dragging) {
                    // Forward CANCEL to the SeekBar
                    underlyingSeekBar?.let { sb ->
                        val cancel = MotionEvent.obtain(ev)
                        sb.dispatchTouchEvent(cancel)
                        cancel.recycle()
                    }
                }
                dragging = false
                return super.dispatchTouchEvent(ev) // allow ImageView to finish state
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Simulate click if no drag
        when (ev.action) {
            // Claiming DOWN keeps the rest of the gesture coming to this view, so the UP can be
            // tested for a click.
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_UP -> {
                if (!dragging) {
                    val dx = abs(ev.x - downX)
                    val dy = abs(ev.y - downY)
                    // Both axes must stay under the slop: with a slop of 8, a release 3 px right
                    // and 2 px down counts as a click, but one 9 px down does not.
                    if (dx < touchSlop && dy < touchSlop) {
                        clickListener?.onClick(this)
                        return true
                    }
                }
            }
        }
        // Other actions, and releases that moved too far, are not consumed.
        return false
    }

    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }

    /**
     * Must be set for slides to reach a bar; with null, the image still takes taps, but a slide
     * only cancels its own handling.
     */
    fun setUnderlyingSeekBar(seekBar: SlideOnlySeekBar?) {
        underlyingSeekBar = seekBar
    }
}
