/*
 * Shows a non-cancelable bottom sheet that lists permission rows the user has not yet granted.
 * Each row's button passes its item to itemClickListener. addItems remembers every row it is given
 * but displays only the ungranted ones. refresh re-checks all remembered rows and rebuilds the
 * display, so granted rows drop out and revoked ones come back. A row counts as granted if its
 * checkPermission returns true, otherwise if Permission.isGrant accepts its permissions, and a row
 * with neither is always treated as granted.
 */
package com.alibaba.wow.broadcast.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.broadcast.R
import com.alibaba.wow.broadcast.databinding.DialogBroadcastPermissionBinding
import com.alibaba.wow.broadcast.databinding.ItemPermissionListBinding
import com.alibaba.wow.commonui.dialog.BaseBottomDialog
import com.alibaba.wow.permission.Permission

/**
 * 赋权弹窗
 */
class BroadcastPermissionDialog(context: Context) :
    BaseBottomDialog<DialogBroadcastPermissionBinding>(context) {

    private val activity: Activity? = context as? Activity
    /**
     * These are the rows currently displayed. The adapter reads this same list, so each change
     * here is followed by a notify call.
     */
    private val permissionItems = mutableListOf<PermissionItem>()
    /**
     * This holds every row passed to addItems, including granted ones, so that refresh can
     * re-check them.
     */
    private val allItems = mutableListOf<PermissionItem>()
    /**
     * While this is null, list changes are only stored, and the RecyclerView picks them up once
     * initView sets the adapter.
     */
    private var adapter: PermissionAdapter? = null

    private var dismissCallback: ((BroadcastPermissionDialog) -> Unit)? = null

    var itemClickListener: ((PermissionItem) -> Unit)? = null

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun onCloseClick(v: View) {
        dismiss()
        activity?.finish()
    }

    override fun initView() {
        binding.ivClose.setOnClickListener(::onCloseClick)
        // The lambda reads itemClickListener at click time, so a listener assigned after initView
        // still receives clicks.
        adapter = PermissionAdapter(permissionItems) { item ->
            itemClickListener?.invoke(item)
        }
        binding.rvPermissionList.layoutManager =
            LinearLayoutManager(binding.rvPermissionList.context)
        binding.rvPermissionList.adapter = adapter
    }

    /**
     * This adds the row with no grant check and without recording it in allItems, so the next
     * refresh removes it.
     */
    fun addItem(item: PermissionItem) {
        permissionItems.add(item)
        adapter?.notifyItemInserted(permissionItems.size - 1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismissCallback?.invoke(this)
        dismissCallback = null
    }

    private inner class PermissionAdapter(
        private val items: MutableList<PermissionItem>,
        private val onButtonClick: (PermissionItem) -> Unit
    ) : RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>() {

        inner class PermissionViewHolder(
            private val binding: ItemPermissionListBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(item: PermissionItem) {
                binding.ivIcon.setImageResource(item.iconRes)
                binding.tvTitle.text = item.title
                binding.tvSubtitle.text = item.subtitle
                // An empty buttonText falls back to the default button string resource.
                binding.btnAction.text =
                    if (item.buttonText.isEmpty())
                        itemView.context.getString(R.string.broadcast_permission_button_text)
                    else item.buttonText
                binding.btnAction.setOnClickListener {
                    onButtonClick(item)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
            val binding = ItemPermissionListBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return PermissionViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    fun addItems(items: List<PermissionItem>) {
        allItems.addAll(items)
        // Only rows that are not yet granted are kept. For example, of three rows with one already
        // granted, two are displayed.
        val itemsToAdd = items.filter { item ->
            !when {
                item.checkPermission != null -> item.checkPermission.invoke(context)
                item.permissions != null -> Permission.isGrant(context, item.permissions)
                else -> true  // 既没有 permissions 也没有 checkPermission，视为已授权
            }
        }
        // Reading the size before addAll gives the first inserted index. With 2 rows shown and 3
        // added, the range is 3 items starting at position 2.
        val startPosition = permissionItems.size
        permissionItems.addAll(itemsToAdd)
        adapter?.notifyItemRangeInserted(startPosition, itemsToAdd.size)
    }

    /**
     * This empties both lists, so refresh shows nothing until addItems is called again.
     */
    fun clear() {
        permissionItems.clear()
        allItems.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun show() {
        super.show()
        setDraggable(false)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        val itemsToAdd = allItems.filter { item ->
            !when {
                item.checkPermission != null -> item.checkPermission.invoke(context)
                item.permissions != null -> Permission.isGrant(context, item.permissions)
                else -> true  // 既没有 permissions 也没有 checkPermission，视为已授权
            }
        }
        // The displayed list is rebuilt from allItems alone, so rows added through addItem are
        // dropped here.
        permissionItems.clear()
        permissionItems.addAll(itemsToAdd)
        adapter?.notifyDataSetChanged()
    }

    fun setItemClickListenerNonNull(listener: (PermissionItem) -> Unit) {
        itemClickListener = listener
    }

    /**
     * When checkPermission is set, it alone decides the grant state and permissions is not
     * consulted.
     */
    data class PermissionItem(
        @param:DrawableRes val iconRes: Int,
        val title: String,
        val subtitle: String,
        val buttonText: String = "",
        val permissions: Array<String>? = null,
        val checkPermission: ((Context) -> Boolean)? = null,
    )
}
