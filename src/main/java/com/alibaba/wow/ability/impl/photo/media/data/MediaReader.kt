/*
 * Queries the MediaStore external image and video tables and groups the rows into AlbumFolder
 * objects. Each public getter builds a fresh map from bucket name to folder, plus a lead folder,
 * checked by default, that collects every kept file. It runs the loaders into them, then returns
 * the lead folder first, followed by the per-bucket folders in HashMap order with each bucket
 * sorted. The filters treat accept() returning true as a match: with filterVisibility the file
 * stays but is disabled, otherwise it is dropped. The getters query a ContentResolver and are
 * marked for worker threads.
 */
package com.alibaba.wow.ability.impl.photo.media.data

import android.content.Context
import android.provider.MediaStore

import androidx.annotation.WorkerThread

import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFolder
import com.alibaba.wow.ability.impl.photo.media.wrapper.Filter
import com.alibaba.wow.baseutil.utils.LogUtils

import java.util.Collections
import java.util.HashMap
import java.util.Objects

/**
 * Media reader.
 *
 */
class MediaReader(
    private val context: Context?,
    private val sizeFilter: Filter<Long?>?,
    private val mimeFilter: Filter<String?>?,
    private val durationFilter: Filter<Long?>?,
    private val filterVisibility: Boolean
) {
    /**
     * 读取所有图片
     *
     * @return albumFolders
     */
    @get:WorkerThread
    val allImageFolders: java.util.ArrayList<AlbumFolder>
        get() {
            // On any exception the error is logged and the list is returned as built so far: empty
            // if the query or loading failed, partial if sorting a bucket failed.
            val albumFolders: java.util.ArrayList<AlbumFolder> = java.util.ArrayList<AlbumFolder>()
            try {
                val albumFolderMap: MutableMap<String?, AlbumFolder> =
                    HashMap<String?, AlbumFolder>()
                val allFileFolder: AlbumFolder = AlbumFolder()
                allFileFolder.setChecked(true)
                allFileFolder.setName("所有图片")
                // The lead folder is not sorted here, so it keeps the cursor's date_modified
                // descending order.
                loadImages(albumFolderMap, allFileFolder)
                albumFolders.add(allFileFolder)
                for (entry in albumFolderMap.entries) {
                    val folder: AlbumFolder = entry.value
                    // Each bucket is sorted in place with AlbumFile's natural ordering before it
                    // is added.
                    Collections.sort<AlbumFile?>(folder.getAlbumFiles())
                    albumFolders.add(folder)
                }
            } catch (e: java.lang.Exception) {
                LogUtils.e("MediaReader", "allImage: " + e.message)
            }
            return albumFolders
        }

    /**
     * 读取图片和视频
     *
     * @return albumFolders
     */
    @get:WorkerThread
    val imageAndVideoFolders: java.util.ArrayList<AlbumFolder>
        get() {
            val albumFolders: java.util.ArrayList<AlbumFolder> = java.util.ArrayList<AlbumFolder>()
            try {
                val albumFolderMap: MutableMap<String?, AlbumFolder> =
                    HashMap<String?, AlbumFolder>()
                val allFileFolder: AlbumFolder = AlbumFolder()
                allFileFolder.setChecked(true)
                allFileFolder.setName("图片和视频")
                loadImages(albumFolderMap, allFileFolder)
                loadVideos(albumFolderMap, allFileFolder)
                // Images and videos come from two queries appended one after the other, so the
                // combined lead folder is sorted to interleave them, unlike in the single-source
                // getters.
                Collections.sort<AlbumFile?>(allFileFolder.getAlbumFiles())
                albumFolders.add(allFileFolder)
                for (entry in albumFolderMap.entries) {
                    val folder: AlbumFolder = entry.value
                    Collections.sort<AlbumFile?>(folder.getAlbumFiles())
                    albumFolders.add(folder)
                }
            } catch (e: java.lang.Exception) {
                LogUtils.e("MediaReader", "allImageAndVideo: " + e.message)
            }
            return albumFolders
        }

    /**
     * 读取所有视频
     *
     * @return albumFolders
     */
    @get:WorkerThread
    val allVideoFolders: java.util.ArrayList<AlbumFolder>
        get() {
            // Mirrors allImageFolders but runs only the video query, so the lead folder keeps
            // cursor order.
            val albumFolders: java.util.ArrayList<AlbumFolder> = java.util.ArrayList<AlbumFolder>()
            try {
                val albumFolderMap: MutableMap<String?, AlbumFolder> =
                    HashMap<String?, AlbumFolder>()
                val allFileFolder: AlbumFolder = AlbumFolder()
                allFileFolder.setChecked(true)
                allFileFolder.setName("所有视频")
                loadVideos(albumFolderMap, allFileFolder)
                albumFolders.add(allFileFolder)
                for (entry in albumFolderMap.entries) {
                    val folder: AlbumFolder = entry.value
                    Collections.sort<AlbumFile?>(folder.getAlbumFiles())
                    albumFolders.add(folder)
                }
            } catch (e: java.lang.Exception) {
                LogUtils.e("MediaReader", "allVideo: " + e.message)
            }
            return albumFolders
        }

    /**
     * Appends each image row to both the lead folder and its bucket folder in albumFolderMap,
     * creating the bucket folder the first time a name is seen; returns without change if context
     * is null or the query yields no cursor.
     */
    @WorkerThread
    private fun loadImages(
        albumFolderMap: MutableMap<String?, AlbumFolder>,
        allFileFolder: AlbumFolder
    ) {
        val cursor = context?.contentResolver?.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
            null, null, "date_modified desc"
        ) ?: return
        while (cursor.moveToNext()) {
            // Column indexes follow the IMAGE_PROJECTION order, so reordering that array shifts
            // these reads.
            val path = cursor.getString(0)
            val bucketName = cursor.getString(1)
            val mimeType = cursor.getString(2)
            val addDate = cursor.getLong(3)
            val latitude = cursor.getFloat(4)
            val longitude = cursor.getFloat(5)
            val size = cursor.getLong(6)
            val width = cursor.getInt(7)
            val height = cursor.getInt(8)
            val albumFile = AlbumFile()
            albumFile.setMediaType(AlbumFile.TYPE_IMAGE)
            albumFile.setPath(path)
            albumFile.setBucketName(bucketName)
            albumFile.setAddDate(addDate)
            albumFile.setLatitude(latitude)
            albumFile.setLongitude(longitude)
            albumFile.setWidth(width)
            albumFile.setHeight(height)
            albumFile.calcWidthAndHeight()
            // Size is checked before MIME type; when filterVisibility is false the first filter
            // that accepts drops the row, and when it is true each accepting filter only marks the
            // row disabled and the row is still added.
            if (sizeFilter != null && sizeFilter.accept(size)) {
                if (filterVisibility) {
                    albumFile.setDisable(true)
                } else {
                    continue
                }
            }
            if (mimeFilter != null && mimeFilter.accept(mimeType)) {
                if (filterVisibility) {
                    albumFile.setDisable(true)
                } else {
                    continue
                }
            }
            // The id is the current millis string followed by the hash of path, bucket and size,
            // e.g. millis 123 and hash -7 give "123-7".
            albumFile.setId(System.currentTimeMillis().toString() + "" + Objects.hash(
                path, bucketName, size
            ))
            allFileFolder.addAlbumFile(albumFile)
            // A null bucket name is a valid HashMap key, so all such rows share one folder whose
            // name is null.
            var folder = albumFolderMap.get(bucketName)
            if (folder != null) {
                folder.addAlbumFile(albumFile)
            } else {
                folder = AlbumFolder()
                folder.setName(bucketName)
                folder.addAlbumFile(albumFile)
                albumFolderMap.put(bucketName, folder)
            }
        }
        cursor.close()
    }

    /**
     * Same flow as loadImages but for the video table, with a duration read and a third filter;
     * width and height are not read for videos.
     */
    @WorkerThread
    private fun loadVideos(
        albumFolderMap: MutableMap<String?, AlbumFolder>,
        allFileFolder: AlbumFolder
    ) {
        val cursor = context?.contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION,
            null, null, "date_modified desc"
        ) ?: return
        while (cursor.moveToNext()) {
            // Indexes follow VIDEO_PROJECTION; index 7 is DURATION here, not WIDTH as in the image
            // projection.
            val path = cursor.getString(0)
            val bucketName = cursor.getString(1)
            val mimeType = cursor.getString(2)
            val addDate = cursor.getLong(3)
            val latitude = cursor.getFloat(4)
            val longitude = cursor.getFloat(5)
            val size = cursor.getLong(6)
            val duration = cursor.getLong(7)
            val albumFile = AlbumFile()
            albumFile.setMediaType(AlbumFile.TYPE_VIDEO)
            albumFile.setPath(path)
            albumFile.setBucketName(bucketName)
            albumFile.setAddDate(addDate)
            albumFile.setLatitude(latitude)
            albumFile.setLongitude(longitude)
            albumFile.setDuration(duration)
            if (sizeFilter != null && sizeFilter.accept(size)) {
                if (filterVisibility) {
                    albumFile.setDisable(true)
                } else {
                    continue
                }
            }
            if (mimeFilter != null && mimeFilter.accept(mimeType)) {
                if (filterVisibility) {
                    albumFile.setDisable(true)
                } else {
                    continue
                }
            }
            // The duration filter runs last, after size and MIME, and only for videos.
            if (durationFilter != null && durationFilter.accept(duration)) {
                if (filterVisibility) {
                    albumFile.setDisable(true)
                } else {
                    continue
                }
            }
            albumFile.setId(System.currentTimeMillis().toString() + "" + Objects.hash(
                path, bucketName, size
            ))
            allFileFolder.addAlbumFile(albumFile)
            var folder = albumFolderMap.get(bucketName)
            if (folder != null) {
                folder.addAlbumFile(albumFile)
            } else {
                folder = AlbumFolder()
                folder.setName(bucketName)
                folder.addAlbumFile(albumFile)
                albumFolderMap.put(bucketName, folder)
            }
        }
        cursor.close()
    }

    companion object {
        /**
         * This column order fixes the cursor indexes read in loadImages; the query sorts by
         * date_modified even though that column is not projected.
         */
        private val IMAGE_PROJECTION = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
        /**
         * This column order fixes the cursor indexes read in loadVideos.
         */
        private val VIDEO_PROJECTION = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION
        )
    }
}
