/*
 * Shows album files in a RecyclerView, choosing an image or video row layout from each file's
 * mediaType. setAlbumFiles supplies the list, and the two listener setters supply callbacks that
 * onCreateViewHolder hands to each new holder, so the listeners must be set before rows are
 * created if those rows are to use them. Image rows react to taps according to choiceMode:
 * check-box taps go to the checked listener, while a row tap either posts the path through
 * EventBus or opens a Flutter image preview. Video rows open a video preview from their play
 * button.
 */
package com.alibaba.wow.ability.impl.photo.media.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.impl.OnCheckedClickListener
import com.alibaba.wow.ability.impl.photo.media.impl.OnItemClickListener
import com.alibaba.wow.ability.impl.photo.media.utils.Album
import com.alibaba.wow.ability.impl.photo.media.utils.AlbumUtils
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.EncodeUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.router.ORouter

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * choiceMode is fixed at construction: 1 shows the image check boxes tinted with selector, 2 makes
 * an image tap post its path, and any other value opens the preview.
 */
class AlbumAdapter(context: Context?, mChoiceMode: Int, private val selector: ColorStateList?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: OnItemClickListener? = null
    private var checkedClickListener: OnCheckedClickListener? = null
    private var albumFiles: List<AlbumFile>? = null
    private val inflater: LayoutInflater
    private val choiceMode: Int = mChoiceMode

    /**
     * A null list is stored as an empty one; a non-null list is kept by reference, not copied.
     */
    fun setAlbumFiles(albumFiles: List<AlbumFile>?) {
        if (albumFiles == null) {
            this.albumFiles = ArrayList()
        } else {
            this.albumFiles = albumFiles
        }
    }

    fun setOnCheckedClickListener(checkedClickListener: OnCheckedClickListener) {
        this.checkedClickListener = checkedClickListener
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return albumFiles?.size ?: 0
    }

    /**
     * The returned mediaType is matched in onCreateViewHolder: TYPE_IMAGE and TYPE_VIDEO get their
     * own holders, and any other value falls back to an image holder without listeners.
     */
    override fun getItemViewType(position: Int): Int {
        return albumFiles?.get(position)?.mediaType ?: AlbumFile.TYPE_IMAGE
    }

    /**
     * Image row; the listeners and choiceMode are captured when the holder is built, so later
     * setter calls on the adapter do not reach it.
     */
    private class ImageHolder(itemView: View,
                      private val itemClickListener: OnItemClickListener?,
                      private val checkedClickListener: OnCheckedClickListener?,
                      private val choiceMode: Int?) : MediaViewHolder(itemView), View.OnClickListener {

        private val contentImage: ImageView? = itemView.findViewById(R.id.iv_album_content_image)
        private val shadow: ImageView? = itemView.findViewById(R.id.tg_gallery_shadow)
         val checkBox: AppCompatCheckBox? = itemView.findViewById(R.id.check_box)
        private val layer: FrameLayout? = itemView.findViewById(R.id.layout_layer)
        private val checkBoxLayout: FrameLayout? = itemView.findViewById(R.id.check_box_layout)

        init {
            checkBox?.setOnClickListener(this)
            layer?.setOnClickListener(this)
            checkBoxLayout?.setOnClickListener(this)
        }


        override fun bind(albumFile: AlbumFile?) {
            if (albumFile == null) return
            checkBox?.isChecked = albumFile.isChecked
            shadow?.visibility = if (checkBox?.isChecked == true) View.VISIBLE else View.GONE
            Album.getConfig()?.getLoader()?.loadFile(contentImage, albumFile)
            // The row listener is replaced on every bind because it captures this albumFile;
            // without this, a recycled holder would act on the file it showed before.
            itemView.setOnClickListener {
                // Choice mode 2 hands the picked path back instead of opening the preview
                if (choiceMode == 2) {
                    EventBus.f()
                        .p("com.alibaba.ailabs.tg.media.gallery.select.complete_image", albumFile?.path)
                }  else {
                    // Builds a one-image list for the preview page, a map with path and an empty
                    // title wrapped in a JSONArray and passed as a string, e.g.
                    // [{"path":"...","title":""}]; a null path leaves only the title.
                    val images = mutableListOf<Map<String, Any>>()
                    val imageMap = hashMapOf<String, Any>()
                    val url = albumFile.path
                    if (url != null) {
                        var tempUrl = url
                        try {
                            // Only paths that AlbumUtils reports as containing Chinese are
                            // URL-encoded, with each '+' in the result replaced by '%20'. If
                            // encoding throws, the error is logged and tempUrl keeps the value it
                            // had.
                            if (with(AlbumUtils) { url.containsChinese() }) {
                                tempUrl = EncodeUtils.urlEncode(tempUrl)
                                tempUrl = tempUrl.replace("+", "%20")
                            }
                        } catch (e: Exception) {
                            LogUtils.e("ImagePreviewPage", "urlEncode error$e")
                        }
                        imageMap["path"] = tempUrl
                    }
                    imageMap["title"] = ""
                    images.add(imageMap)
                    val imagesList = JSONArray(images)
                    val data = hashMapOf<String, Any>()
                    data["index"] = "1"  //默认从1开始
                    data["isShowSaveBottom"] = "false"  //媒体库图片预览，不需要显示保存到本地
                    data["images"] = imagesList.toString()
                    ORouter.with(itemView.context).withParams(data)
                        .navigate("wowai://flutter/image_preview_page")
                    itemClickListener?.onItemClick(itemView, adapterPosition)
                }
            }
            // Disabled files show the layer; while it is visible, taps on it go to onClick like
            // check-box taps.
            layer?.visibility = if (albumFile.isDisable) View.VISIBLE else View.GONE
        }

        /**
         * All three clickable parts report the checkBox view and adapterPosition to the checked
         * listener. The shadow is then re-read from the box, so it shows whatever check state
         * remains once the listener returns.
         */
        override fun onClick(v: View?) {
            if (v === checkBox || v === checkBoxLayout) {
                checkedClickListener?.onCheckedClick(checkBox, adapterPosition)
                shadow?.visibility = if (checkBox?.isChecked  == true) View.VISIBLE else View.GONE
            } else if (v === layer) {
                checkedClickListener?.onCheckedClick(checkBox, adapterPosition)
                shadow?.visibility = if (checkBox?.isChecked == true) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Video row; the whole row reports taps to itemClickListener, while the play button opens the
     * video preview with the file path under the key videopath.
     */
    private class VideoHolder(itemView: View, private val itemClickListener: OnItemClickListener?) :
        MediaViewHolder(itemView), View.OnClickListener {
        private val contentImage: ImageView? = itemView.findViewById(R.id.iv_album_content_image)
        private val shadow: View = itemView.findViewById<View>(R.id.tg_gallery_shadow)!!
        private val durationView: TextView = itemView.findViewById<TextView>(R.id.tv_video_duration)!!
        private val playButton: ImageView? = itemView.findViewById(R.id.iv_video_play)

        init {
            itemView.setOnClickListener(this);
        }

        override fun bind(albumFile: AlbumFile?) {
            if (albumFile == null) return
            playButton?.setOnClickListener { v ->
                if (itemView.context != null) {
                    val videoAtts: Map<String, String?> = mapOf(Pair("videopath", albumFile.path))
                    ORouter.with(itemView.context).withParams(videoAtts).navigate("wowai://mega/medio_video_preview_page")
                }
            }
            if (itemView.context != null) {
                GlideUtil.loadPlainUrl(itemView.context, albumFile.path, contentImage)
            }
            durationView.setText(AlbumUtils.formatDuration(albumFile.duration))
            // Videos larger than 2 GB get the shadow overlay
            shadow.visibility = try {
                val file = File(albumFile.path!!)
                if (file.exists() && file.length() > 1024L * 1024 * 2048) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } catch (e: Throwable) {
                LogUtils.e("VideoHolder", "setData error$e")
                View.GONE
            }
        }

        override fun onClick(v: View?) {
            itemClickListener?.onItemClick(v, adapterPosition)
        }
    }

    private abstract class MediaViewHolder internal constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(albumFile: AlbumFile?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            AlbumFile.TYPE_IMAGE -> {
                val imageView =
                    inflater.inflate(R.layout.wow_media_album_item_content_image, parent, false)
                val imageHolder = ImageHolder(imageView, itemClickListener, checkedClickListener, choiceMode)
                // The check box is only shown in choice mode 1
                if (choiceMode == 1) {
                    imageHolder.checkBox?.visibility = View.VISIBLE
                    imageHolder.checkBox?.setTextColor(selector)
                } else {
                    imageHolder.checkBox?.visibility = View.GONE
                }
                imageHolder
            }
            AlbumFile.TYPE_VIDEO -> {
                val videoView =
                    inflater.inflate(R.layout.wow_media_album_item_content_video, parent, false)
                VideoHolder(videoView, itemClickListener)
            }
            else -> {
                // Unknown view types reuse the image layout but get no listeners, so a row tap
                // still navigates or posts according to choiceMode but fires no callbacks.
                val imageView =
                    inflater.inflate(R.layout.wow_media_album_item_content_image, parent, false)
                ImageHolder(imageView, null, null, choiceMode)
            }
        }
    }

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Looks up the file by the holder's adapterPosition rather than the position argument; the
     * cast holds because onCreateViewHolder only builds MediaViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MediaViewHolder).bind(albumFiles?.get(holder.adapterPosition))
    }
}
