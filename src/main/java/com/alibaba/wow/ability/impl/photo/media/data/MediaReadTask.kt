/*
 * Loads album folders from a MediaReader on a background thread and hands them, together with the
 * matching previously checked files, to a Callback on the main thread. The function code picks
 * which reader getter runs: 0 for images, 1 for videos, 2 for both. After loading, each entry in
 * checkedFiles is looked up in the first folder, which the reader fills with every loaded file.
 * Each match is flagged checked and collected. As with any AsyncTask, an instance can be executed
 * only once.
 */
package com.alibaba.wow.ability.impl.photo.media.data

import android.os.AsyncTask

import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * 媒体读取任务
 *
 */
@Suppress("DEPRECATION")
class MediaReadTask(
    private val function: Int,
    private val checkedFiles: List<AlbumFile?>?,
    private val reader: MediaReader?,
    private val callback: Callback
) : AsyncTask<Void, Void, MediaReadTask.ResultWrapper>() {
    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): ResultWrapper {
        // Starts as an empty list, so a read that throws or an unknown function still reports no
        // folders; a null reader makes the ?. call assign null, so the callback can receive null
        // folders.
        var folders: java.util.ArrayList<AlbumFolder>? = java.util.ArrayList();
        when (function) {
            // images only
            0 -> {
                try {
                    folders = reader?.allImageFolders
                } catch (e: Exception) {
                    LogUtils.e("MediaReadTask", "doInBackground:MEDIA_TYPE_IMAGE " + e.message)
                }
            }
            // videos only
            1 -> {
                try {
                    folders = reader?.allVideoFolders
                } catch (e: Exception) {
                    LogUtils.e("MediaReadTask", "doInBackground:MEDIA_TYPE_VIDEO " + e.message)
                }
            }
            // images and videos
            2 -> {
                try {
                    folders = reader?.imageAndVideoFolders
                } catch (e: Exception) {
                    LogUtils.e("MediaReadTask", "doInBackground:MEDIA_TYPE_ALL " + e.message)
                }
            }
            else -> {
                LogUtils.e("MediaReadTask", "doInBackground: function = $function")
            }
        }
        val finalCheckedFiles: java.util.ArrayList<AlbumFile> = java.util.ArrayList()
        if (checkedFiles != null && checkedFiles.isNotEmpty()) {
            // Only the first folder is searched, because the reader puts every loaded file there;
            // if no folders were loaded, getOrNull gives null and nothing is matched.
            val allAlbumFiles = folders?.getOrNull(0)?.albumFiles
            for (file in checkedFiles) {
                if (allAlbumFiles != null) {
                    for (i in allAlbumFiles.indices) {
                        val allFile = allAlbumFiles[i]
                        // Matching relies on AlbumFile equality, and a file is added once per
                        // match, so a checked file listed twice, or equal to several entries,
                        // appears more than once in the result.
                        if (file == allFile) {
                            allFile?.setChecked(true)
                            finalCheckedFiles.add(allFile)
                        }
                    }
                }
            }
        }
        val resultWrapper = ResultWrapper()
        resultWrapper.folders = folders
        resultWrapper.checkedFiles = finalCheckedFiles
        return resultWrapper
    }

    override fun onPostExecute(result: ResultWrapper?) {
        // Runs on the main thread with the wrapper that doInBackground returned.
        callback.onResult(result?.folders, result?.checkedFiles)
    }

    /**
     * Callback.
     *
     */
    interface Callback {

        /**
         * When no permission.
         */
        fun onPermissionRequest()

        /**
         * Callback when scanning the album completes.
         *
         * @param albumFolders allFolders
         * @param checkedFiles checkedFile
         */
        fun onResult(albumFolders: java.util.ArrayList<AlbumFolder>?, checkedFiles: java.util.ArrayList<AlbumFile>?)
    }

    /**
     * ResultWrapper.
     *
     */
    class ResultWrapper {
        var folders: java.util.ArrayList<AlbumFolder>? = null
        var checkedFiles: java.util.ArrayList<AlbumFile>? = null
    }
}
