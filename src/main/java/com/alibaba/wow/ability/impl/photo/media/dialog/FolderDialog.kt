/*
 * Shows a bottom sheet listing album folders and reports which folder the user picks. The
 * constructor inflates the layout and builds a FolderAdapter over the caller's list. It seeds
 * selectedPosition from the first folder already flagged isChecked, then wires taps so that a new
 * choice moves that flag, redraws both rows and forwards the tap to the caller's listener before
 * the sheet closes. onCreate sizes the window afterwards. The folder objects belong to the caller,
 * so their isChecked flags change in place.
 */
package com.alibaba.wow.ability.impl.photo.media.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.photo.media.adapter.FolderAdapter
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.impl.OnItemClickListener
import com.alibaba.wow.ability.impl.photo.media.utils.AlbumUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.math.min

class FolderDialog constructor(
    context: Context,
    private val folders: List<AlbumFolder?>?,
    private val itemClickListener: OnItemClickListener?
) : BottomSheetDialog(context, R.style.Dialog_Folder) {

    private val adapter: FolderAdapter
    /**
     * Stays 0 when folders is null, empty or has no checked entry, so row 0 then counts as the
     * current choice.
     */
    private var selectedPosition: Int = 0

    init {
        setContentView(R.layout.wow_media_album_dialog_floder)

        // Throws IllegalStateException if the inflated layout has no view with this id.
        val recyclerView = checkNotNull(
            findViewById<RecyclerView>(
                com.alibaba.wow.ability.impl.R.id.rv_content_list
            )
        )

        recyclerView.layoutManager = LinearLayoutManager(getContext())

        val textColors = AlbumUtils.buildTextColorList(
            ContextCompat.getColor(context, com.alibaba.wow.ability.impl.R.color.albumSelectorNormal),
            ContextCompat.getColor(context, com.alibaba.wow.ability.impl.R.color.aiGreen06)
        )

        this.adapter = FolderAdapter(context, folders, textColors)

        // 设置默认选中项
        if (folders != null) {
            // The first checked folder wins: with folders 1 and 3 both checked, selectedPosition
            // becomes 1.
            for (index in folders.indices) {
                if (folders[index]?.isChecked == true) {
                    selectedPosition = index
                    break
                }
            }
        }

        adapter.setItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Tapping the already selected row skips the flag change and the caller's
                // listener, but still dismisses the sheet.
                if (this@FolderDialog.selectedPosition != position) {
                    // The old row's flag is cleared and redrawn before selectedPosition moves,
                    // because after the reassignment its index is lost.
                    folders?.get(this@FolderDialog.selectedPosition)?.isChecked = false
                    adapter.notifyItemChanged(this@FolderDialog.selectedPosition)

                    this@FolderDialog.selectedPosition = position

                    folders?.get(this@FolderDialog.selectedPosition)?.isChecked = true
                    adapter.notifyItemChanged(this@FolderDialog.selectedPosition)

                    itemClickListener?.onItemClick(v, position)
                }
                this@FolderDialog.dismiss()
            }
        })

        recyclerView.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        if (window != null) {
            val display = window.windowManager.defaultDisplay
            val dm = DisplayMetrics()
            display.getRealMetrics(dm)
            // The width is the shorter real screen side, so a 2400x1080 landscape screen gives a
            // 1080-pixel-wide sheet, while the height fills the parent.
            window.setLayout(min(dm.widthPixels.toDouble(),
                dm.heightPixels.toDouble()).toInt(), WindowManager.LayoutParams.MATCH_PARENT)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
}
