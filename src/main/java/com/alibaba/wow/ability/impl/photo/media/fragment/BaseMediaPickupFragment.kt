/*
 * Abstract grid page that reads device media in the background and lets the user check files from
 * one folder at a time. initView builds the grid, creates AlbumAdapter and takes the host activity
 * as parentCallback. initData then starts MediaReadTask and attaches the check and tap listeners,
 * which attach only if initView has already created the adapter. onResult stores the folder list
 * and shows folder 0 through selectPage, which moves the folders' isChecked flag, swaps the
 * adapter's files and tells the parent. Checked files collect in one list, and each count change
 * is reported to the parent. Subclasses supply the pickup type, column count, limit and choice
 * mode.
 */
package com.alibaba.wow.ability.impl.photo.media.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.ability.impl.photo.media.adapter.AlbumAdapter
import com.alibaba.wow.ability.impl.photo.media.data.MediaReadTask
import com.alibaba.wow.ability.impl.photo.media.data.MediaReader
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.event.ContorlEvent
import com.alibaba.wow.ability.impl.photo.media.impl.MediaPickupChildCallback
import com.alibaba.wow.ability.impl.photo.media.impl.MediaPickupParentCallback
import com.alibaba.wow.ability.impl.photo.media.impl.OnCheckedClickListener
import com.alibaba.wow.ability.impl.photo.media.impl.OnItemClickListener
import com.alibaba.wow.ability.impl.photo.media.utils.AlbumUtils
import com.alibaba.wow.baselibrary.base.BaseFragment
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.baseutil.utils.ToastUtils

import org.greenrobot.eventbus.EventBus

abstract class BaseMediaPickupFragment : BaseFragment(), MediaPickupChildCallback, MediaReadTask.Callback {

    private var recyclerView: RecyclerView? = null
    /**
     * This same list is handed to MediaReadTask and returned by getAlbumFiles, so changes here are
     * seen through both.
     */
    private val checkedFiles = ArrayList<AlbumFile>()
    private var folders: List<AlbumFolder?>? = null
    private var readTask: MediaReadTask? = null

    private var parentCallback: MediaPickupParentCallback? = null
    private var adapter: AlbumAdapter? = null
    /**
     * May hold an index outside folders; hasCurrentFolderFiles is the guard used before reading
     * through it.
     */
    private var currentFolderIndex = 0

    /**
     * True only when the index lies inside the list and the folder there is non-null with a
     * non-null albumFiles list.
     */
    private fun hasCurrentFolderFiles(): Boolean {
        if (folders == null || currentFolderIndex < 0 || currentFolderIndex >= folders!!.size) {
            return false
        }
        return folders!![currentFolderIndex]?.albumFiles != null
    }

    /**
     * The files argument is not used; the folder list is replaced and the view always returns to
     * the first folder.
     */
    override fun onResult(pFolders: ArrayList<AlbumFolder>?, files: ArrayList<AlbumFile>?) {
        readTask = null
        folders = pFolders
        selectPage(0)
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getAlbumFiles(): java.util.ArrayList<AlbumFile> {
        return checkedFiles
    }

    /**
     * The caller must pass an index inside folders, because it is read directly without a range
     * check.
     */
    override fun selectPage(position: Int) {
        if (hasCurrentFolderFiles()) {
            // Clears the previous folder's flag so only the newly selected folder is left checked.
            if (folders != null) folders!![currentFolderIndex]?.isChecked = false
        }

        currentFolderIndex = position

        var itr: AlbumFolder? = null
        if (folders != null) itr = folders!![position]
        if (itr == null) {
            return
        }

        itr.isChecked = true

        // The adapter is given the folder's own file list, so flags set on those files show in the
        // grid.
        adapter?.setAlbumFiles(itr.albumFiles)
        adapter?.notifyDataSetChanged()

        // Jumps back to the top so the new folder's grid does not open at the old scroll offset.
        recyclerView?.scrollToPosition(0)

        parentCallback?.onMediaFolderChange(itr)
    }

    /**
     * Returns null when the current folder has no files, the position is negative or the file's
     * path is empty, so callers can just bail out on null.
     */
    private fun getAlbumFile(position: Int) : AlbumFile? {
        if (hasCurrentFolderFiles() == false) {
            return null
        }

        if ((folders?.get(currentFolderIndex)?.albumFiles) != null) {
            if (position < 0 || position > (folders?.get(currentFolderIndex)?.albumFiles?.size ?: 0)) {
                return null
            }
        }

        val albumFile = folders?.get(currentFolderIndex)?.albumFiles?.get(position)
        return if (albumFile != null && StringUtils.isEmpty(albumFile.path) == false) {
            albumFile
        } else {
            null
        }
    }

    override fun getAlbumFolder() : AlbumFolder? {
        if (hasCurrentFolderFiles()) {
            return folders?.get(currentFolderIndex)
        }
        return null
    }

    override val layoutResId: Int
        get() = R.layout.wow_media_pickup

    override fun getAlbumFolders(): List<AlbumFolder?>? {
        return folders
    }

    override fun initData() {
        val reader = MediaReader(context, null, null, null, true)
        // The pickup type and the shared checkedFiles list go to the task; onResult is called back
        // on this fragment when it finishes.
        readTask = MediaReadTask(getPickupType(), checkedFiles, reader, this)
        readTask?.execute()

        adapter?.setOnCheckedClickListener(object : OnCheckedClickListener {
            override fun onCheckedClick(button: CompoundButton?, position: Int) {
                val albumFile = getAlbumFile(position) ?: return

                // mediaType 2 为视频
                if (albumFile.mediaType == AlbumFile.TYPE_VIDEO && button?.isChecked == true && ListUtils.isEmpty(checkedFiles) == false) {
                    ToastUtils.showText("不能同时选择视频或图片")
                    return
                }

                if (button != null && button.isChecked == true) {
                    // With a limit of 9 and 9 files checked, the tenth tick shows the limit toast
                    // and unticks the button; a limit of 0 rejects every tick.
                    if (checkedFiles.size < getLimitCount()) {
                        albumFile.isChecked = true
                        checkedFiles.add(albumFile)
                        notifySelectCountChanged()
                    } else {
                        ToastUtils.showMessage(getString(R.string.wow_media_toast_exceed_limited, getLimitCount()))
                        button.isChecked = false
                    }
                } else {
                    // Unticking removes the file; ArrayList.remove leaves the list unchanged when
                    // the file is not in it.
                    albumFile.isChecked = false
                    checkedFiles.remove(albumFile)
                    notifySelectCountChanged()
                }
            }
        })
        adapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (hasCurrentFolderFiles() == false) {
                    return
                }

                val albumFile = getAlbumFile(position) ?: return
                // Only videos react to a tap. With nothing checked, a selectable video's path is
                // posted on EventBus; taps on other items do nothing here.
                if (albumFile.mediaType == AlbumFile.TYPE_VIDEO) {
                    if (ListUtils.isEmpty(checkedFiles) == false) {
                        ToastUtils.showText("不能同时选择视频或图片")
                    } else if (isFileSelectable(albumFile)) {
                        val data = albumFile.path
                        EventBus.f().p("com.alibaba.ailabs.tg.media.gallery.select.complete_video", data)
                    }
                }
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (mContentView == null) {
            return
        }

        recyclerView = mContentView?.findViewById(R.id.recycler_view)
        // A column count of 0 or less falls back to 2 columns, and the item decoration below uses
        // the same rule.
        if (getColumnCount() > 0) {
            recyclerView?.layoutManager = GridLayoutManager(context, getColumnCount())
        } else {
            recyclerView?.layoutManager = GridLayoutManager(context, 2)
        }

        // Without a context the adapter stays null, and a null adapter is then set on the grid.
        context?.let { ctx ->
            val textColors = AlbumUtils.buildTextColorList(
                ContextCompat.getColor(ctx, R.color.albumSelectorNormal),
                ContextCompat.getColor(ctx, R.color.aiGreen06)
            )
            adapter = AlbumAdapter(
                context,
                getChoiceMode(),
                textColors
            )
        }

        recyclerView?.adapter = adapter
        if (getColumnCount() > 0) {
            recyclerView?.addItemDecoration(AlbumUtils.createGridItemDecoration(activity, getColumnCount()))
        } else {
            recyclerView?.addItemDecoration(AlbumUtils.createGridItemDecoration(activity, 2))
        }

        // parentCallback stays null when the activity does not implement
        // MediaPickupParentCallback, and every notification is then skipped.
        if (activity != null && activity is MediaPickupParentCallback) {
            parentCallback = activity as MediaPickupParentCallback
        }
    }

    /**
     * Checks or unchecks the file at the event's index in the current folder. For videos the list
     * changes, but the row refresh and the count notification are skipped.
     */
    override fun handleControlEvent(event: ContorlEvent?) {
        event?.let {
            val position = it.index
            val albumFile = getAlbumFile(position) ?: return
            if (it.isEnabled) {
                albumFile.isChecked = true
                checkedFiles.add(albumFile)
            } else {
                albumFile.isChecked = false
                checkedFiles.remove(albumFile)
            }
            if (albumFile.mediaType != AlbumFile.TYPE_VIDEO) {
                adapter?.let {
                    // The row is redrawn only when the index is below the adapter's item count.
                    if (position < it.itemCount) adapter?.notifyItemChanged(position)
                }
                notifySelectCountChanged()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference stops later callbacks from reaching the activity after the
        // fragment is gone.
        parentCallback = null
    }

    override fun onPermissionRequest() {
        parentCallback?.onPermissionRequest()
    }

    /**
     * Hook consulted only by the tap path for videos; this version accepts every file, including
     * null.
     */
    open fun isFileSelectable(file: AlbumFile?): Boolean {
        return true
    }

    private fun notifySelectCountChanged() {
        parentCallback?.onSelectCountChange(checkedFiles.size)
    }

    /**
     * Passed to MediaReadTask; the image subclass returns 0 and the video subclass returns 1.
     */
    abstract fun getPickupType(): Int

    abstract fun getColumnCount(): Int

    /**
     * Upper bound on checkedFiles, enforced only in the checkbox listener.
     */
    abstract fun getLimitCount(): Int

    abstract fun getChoiceMode(): Int
}
