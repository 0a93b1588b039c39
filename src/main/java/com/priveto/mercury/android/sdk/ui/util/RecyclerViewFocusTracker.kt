/*
 * Tracks one selected position shared by two RecyclerViews. handleActionEvent turns slides into
 * single steps, and move throttles and bounds them. Setting currentSelectPos, whether through move
 * or directly, refreshes both lists and scrolls them to that position.
 */
package com.priveto.mercury.android.sdk.ui.util

import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import com.priveto.mercury.android.sdk.core.ViewPair
import com.priveto.mercury.android.sdk.touch.TempleAction

/**
 * Keeps one selected row across the left and right copies of a list. Slides move the selection
 * (at most one step per slideIntervalMs, wrapping around when loop is set); every other action is
 * handed to the caller.
 */
class RecyclerViewFocusTracker(
    val mPair: ViewPair<RecyclerView>,
    private val slideIntervalMs: Int,
    private val loop: Boolean
) {
    class FocusObj {
        var hasFocus: Boolean = false
    }

    /**
     * hasFocus starts false and nothing here changes it, so checkPosSelected reports no row as
     * selected until it is set.
     */
    val focusObj = FocusObj()

    private var lastSlideAt = 0L

    var currentSelectPos: Int = 0
        set(value) {
            field = value
            refresh()
        }

    fun checkPosSelected(pos: Int): Boolean = focusObj.hasFocus && pos == currentSelectPos

    fun checkedSelectPos(): Int = currentSelectPos

    fun handleActionEvent(action: TempleAction, onAction: (TempleAction) -> Unit) {
        when (action) {
            is TempleAction.SlideForward, is TempleAction.SlideDownwards -> move(1)
            is TempleAction.SlideBackward, is TempleAction.SlideUpwards -> move(-1)
            else -> onAction(action)
        }
    }

    private fun move(step: Int) {
        // The item count comes from the left list only, and a missing or empty adapter ignores the
        // slide.
        val count = mPair.left.adapter?.itemCount ?: 0
        if (count == 0) return
        val now = SystemClock.uptimeMillis()
        // A slide within slideIntervalMs of the last accepted one is dropped. The timestamp
        // updates even when an edge leaves the selection unchanged.
        if (now - lastSlideAt < slideIntervalMs) return
        lastSlideAt = now
        var next = currentSelectPos + step
        // Looping wraps both ways: with 5 items, 4+1 gives (5%5+5)%5 = 0 and 0-1 gives (-1%5+5)%5
        // = 4. Without looping the value is clamped to 0..4.
        next = if (loop) (next % count + count) % count else next.coerceIn(0, count - 1)
        if (next != currentSelectPos) currentSelectPos = next
    }

    private fun refresh() {
        // Both lists rebind every row so that the rows can ask checkPosSelected again. A list
        // shorter than the position skips the scroll.
        listOf(mPair.left, mPair.right).forEach { list ->
            list.adapter?.notifyDataSetChanged()
            if (currentSelectPos >= 0 && currentSelectPos < (list.adapter?.itemCount ?: 0)) {
                list.smoothScrollToPosition(currentSelectPos)
            }
        }
    }
}
