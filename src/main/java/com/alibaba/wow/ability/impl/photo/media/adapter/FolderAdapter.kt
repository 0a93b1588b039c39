/*
 * Lists album folders, each with a radio button and a cover image; the folder list is fixed when
 * the adapter is built. Each holder reports row taps through a wrapper created in
 * onCreateViewHolder that reads the adapter's itemClickListener at tap time, so
 * setItemClickListener takes effect even for rows already on screen.
 */
package com.alibaba.wow.ability.impl.photo.media.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.impl.OnItemClickListener
import com.alibaba.wow.ability.impl.photo.media.utils.Album

class FolderAdapter(
    context: Context?,
    mAlbumFolders: List<AlbumFolder?>?,
    mSelector: ColorStateList?
) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null
    private val albumFolders: List<AlbumFolder?>? = mAlbumFolders
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val selector = mSelector

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        val itemView = inflater.inflate(R.layout.wow_media_album_item_dialog_folder, parent, false)
        // The wrapper forwards to whatever listener is set when the tap happens and drops taps
        // while none is set.
        val itemClick = object : OnItemClickListener {
            private var count = 0

            override fun onItemClick(view: View?, position: Int) {
                if (itemClickListener != null) {
                    itemClickListener?.onItemClick(view, position)
                }
            }
        }
        return FolderViewHolder(itemView, selector, itemClick)
    }

    /**
     * Folders are looked up by the holder's adapterPosition; a null entry is passed on to bind as
     * null.
     */
    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) =
        holder.bind(albumFolders?.get(holder.adapterPosition))

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return albumFolders?.size ?: 0
    }

    class FolderViewHolder internal constructor(
        itemView: View, selector: ColorStateList?,
        private val itemClickListener: OnItemClickListener?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val previewImage: ImageView? = itemView.findViewById(R.id.iv_gallery_preview_image)
        private val titleView: TextView? =
            itemView.findViewById<View>(R.id.tv_gallery_preview_title) as TextView
        private val checkBox: AppCompatRadioButton? =
            itemView.findViewById<View>(R.id.rb_gallery_preview_check) as AppCompatRadioButton

        fun bind(albumFolder: AlbumFolder?) {
            val albumFiles = albumFolder?.albumFiles
            // The title puts the file count before the name, e.g. a folder named Camera with 12
            // files reads "(12) Camera". A null isChecked, or a null folder, leaves the radio
            // button unchecked.
            titleView?.text = "(${albumFiles?.size}) ${albumFolder?.name}"
            checkBox?.isChecked = albumFolder?.isChecked ?: false
            // Only the first file is used as the cover; for an empty or null file list no load
            // happens and the image view is left unchanged.
            if (albumFiles != null && !albumFiles!!.isEmpty()) {
                Album.getConfig()?.getLoader()?.loadFile(previewImage, albumFiles[0])
            }
        }

        override fun onClick(v: View?) {
            itemClickListener?.onItemClick(v, adapterPosition)
        }

        init {
            itemView.setOnClickListener(this)
        }
    }
}
