/*
 * Builds one row per route point directly inside a given container, with thin divider views
 * between rows, and tracks edits made in those rows. updateAllPoints clears every list and
 * rebuilds all views. The point, name and view-holder lists are then index-aligned, so index i
 * refers to the same row in each. Editable rows share this object as text watcher and focus
 * listener, record the current text per row and report index-based events. Read-only rows instead
 * report clicks to the item click listener.
 */
package com.alibaba.wow.navigate.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.databinding.ItemSearchInputPointBinding
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.item.SearchPoiInputItemViewHolder
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener
import com.alibaba.wow.navigate.utils.KeyboardUtils
import com.alibaba.wow.navigate.utils.ScreenUtils

class MultiplePointEditAdapter(
    val context: Context,
    val canInput: Boolean,
    val container: ViewGroup
) : MultiplePointEditor, View.OnFocusChangeListener, TextWatcher {

    /**
     * Listeners are optional and called only when set. Focus and text events come only from
     * editable rows, and clicks only from read-only rows.
     */
    var mOnFocusChangedListener: OnItemFocusChangedListener? = null
    var mOnTextChangedListener: OnMultipleTextChangeListener? = null
    var mOnItemClickListener: OnItemClickListener<PoiItemModel>? = null

    /**
     * Names as passed to updateAllPoints, with null names stored as empty strings; isModified
     * compares them with mCurPointNames.
     */
    private val mOriginPointNames = mutableListOf<String>()
    /**
     * Live text of each row, written by afterTextChanged at the row's index.
     */
    private val mCurPointNames = mutableListOf<String>()
    private val mAllPoints = mutableListOf<PoiItemModel>()
    /**
     * Holders in row order without the dividers, so a holder's index equals its point index.
     */
    private val mInputViewHolders = mutableListOf<SearchPoiInputItemViewHolder>()
    private val mDividers = mutableListOf<View>() // 分割线

    /**
     * Full-width divider 0.5 dp high with 24 dp of left padding, inserted before every row except
     * the first.
     */
    private fun createDivider(): View {
        val context = container.context
        return View(context).apply {
            setBackgroundColor(
                ResourcesCompat.getColor(
                    container.resources, R.color.color1A1F1F1F, null
                )
            )
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 0.5f)
            )
            setPadding(ScreenUtils.dp2px(context, 24f), 0, 0, 0)
        }
    }

    /**
     * Inflates the row without attaching it; the caller adds binding.root to the container.
     */
    private fun createViewHolder(index: Int): SearchPoiInputItemViewHolder {
        val item = mAllPoints[index]
        return SearchPoiInputItemViewHolder(
            canInput,
            ItemSearchInputPointBinding.inflate(LayoutInflater.from(container.context), container, false)
        ).apply {
            bindTo(mAllPoints.size, index, item)
            // 设置输入框的焦点改变监听
            if (canInput) {
                binding.etPoint.addTextChangedListener(this@MultiplePointEditAdapter)
                binding.etPoint.onFocusChangeListener = this@MultiplePointEditAdapter
                // The keyboard request is posted with a 100 ms delay rather than run now, because
                // the row is not yet added to the container at this point.
                if (item.isFocus) {
                    binding.etPoint.postDelayed({
                        KeyboardUtils.showKeyboard(binding.etPoint)
                    }, 100)
                }
            } else {
                binding.root.setOnClickListener {
                    // The index and point are captured when the row is built.
                    mOnItemClickListener?.onItemClick(index, item)
                }
            }
        }
    }

    /**
     * One watcher serves all fields, so the changed Editable is compared with each holder's text
     * to find its row. The first match updates mCurPointNames, notifies the listener, and returns.
     */
    override fun afterTextChanged(s: Editable?) {
        mInputViewHolders.forEachIndexed { index, holder ->
            if (holder.binding.etPoint.text != s) return@forEachIndexed
            mCurPointNames[index] = s.toString()
            mOnTextChangedListener?.onTextChanged(index, s.toString())
            return
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun getAllPoints(): List<PoiItemModel> = mAllPoints

    /**
     * Scans the rows in order and returns the text of the first focused field, or null when no
     * field has focus.
     */
    override fun getFocusedText(): String? {
        var text: String? = null
        run breaking@{
            mInputViewHolders.forEach { viewHolder ->
                if (viewHolder.binding.etPoint.hasFocus()) {
                    text = viewHolder.binding.etPoint.text.toString()
                    return@breaking
                }
            }
        }
        return text
    }

    /**
     * Out-of-range positions, including any call before the first updateAllPoints, count as
     * unmodified. For example, origin "A" edited to "AB" gives true, and editing it back to "A"
     * gives false.
     */
    override fun isModified(position: Int): Boolean {
        if (position < 0 || position >= mOriginPointNames.size) return false
        return mCurPointNames[position] != mOriginPointNames[position]
    }

    /**
     * Ignores which view changed and rescans all fields. The listener therefore gets (false, -1)
     * when no field has focus, and otherwise the focused index.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        var focusedPosition = -1
        var isFocused = false
        mInputViewHolders.forEachIndexed { index, viewHolder ->
            if (viewHolder.binding.etPoint.hasFocus()) {
                isFocused = true
                focusedPosition = index
            }
        }
        mOnFocusChangedListener?.onItemFocusChanged(isFocused, focusedPosition)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Every list and the container are cleared first, so calling this again with the same points
     * rebuilds all rows and resets modification tracking.
     */
    override fun updateAllPoints(points: List<PoiItemModel>) {
        mOriginPointNames.clear()
        mOriginPointNames.addAll(points.map { it.name ?: "" })
        mCurPointNames.clear()
        mCurPointNames.addAll(points.map { it.name ?: "" })
        mAllPoints.clear()
        mAllPoints.addAll(points)
        mInputViewHolders.clear()
        mDividers.clear()
        container.removeAllViews()
        // 依次添加
        mAllPoints.forEachIndexed { index, _ ->
            // 除了首个Item，其余Item添加一条分割线
            if (index != 0) {
                createDivider().apply {
                    mDividers.add(this)
                    container.addView(this)
                }
            }
            // 每一个Item的ViewHolder有一个对应的Binding，Binding对应的Layout就是Item的布局
            createViewHolder(index).apply {
                mInputViewHolders.add(this)
                container.addView(binding.root)
            }
        }
    }

    /**
     * Replaces the point of the focused row only when its poiId or name differs, then rebinds that
     * holder. If no row has focus, nothing changes.
     */
    override fun updatePoint(point: PoiItemModel) {
        run {
            mInputViewHolders.forEachIndexed { index, viewHolder ->
                if (!viewHolder.binding.etPoint.hasFocus()) return@forEachIndexed
                val curItem = mAllPoints[index]
                // 选中全新的点
                if (curItem.poiId != point.poiId || curItem.name != point.name) {
                    mAllPoints[index] = point
                    mInputViewHolders[index].bindTo(mAllPoints.size, index, point)
                    return@run
                }
            }
        }
    }
}
