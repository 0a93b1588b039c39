/*
 * Video pickup page that takes its column count, selection limit and a per-file size limit in
 * megabytes from fragment arguments. onCreate converts the size to bytes before super.onCreate
 * runs. isFileSelectable then uses that value to refuse larger videos when one is tapped. The
 * choice mode is fixed at 0.
 */
package com.alibaba.wow.ability.impl.photo.media.fragment

import android.os.Bundle

import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile

import java.io.File

class VideoPickupFragment : BaseMediaPickupFragment() {

    private var columnCount = 0
    private var limitCount = 0
    private var sizeLimitBytes: Long = 0L

    companion object FACTORY {

        /**
         * The size limit is given in megabytes and converted to bytes in onCreate.
         */
        fun newInstance(mColumnCount: Int, mLimitCount: Int, videoSizeLimit: Int): VideoPickupFragment {
            val args = Bundle()
            args.putInt("KEY_INPUT_COLUMN_COUNT", mColumnCount)
            args.putInt("KEY_INPUT_LIMIT_COUNT", mLimitCount)

            // 输入视频文件尺寸限制(MB)
            args.putInt("KEY_VIDEO_SIZE_LIMIT", videoSizeLimit)

            val fragment = VideoPickupFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTitle() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let { bundle ->
            columnCount = bundle.getInt("KEY_INPUT_COLUMN_COUNT")
            limitCount = bundle.getInt("KEY_INPUT_LIMIT_COUNT")
            // Converting to Long before multiplying avoids Int overflow: 50 becomes 52,428,800
            // bytes, and 4096 MB still fits.
            sizeLimitBytes = bundle.getInt("KEY_VIDEO_SIZE_LIMIT").toLong() * 1024 * 1024L
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * A limit of 0 means none. The size is read from the file, as the grid does for its 2 GB shade.
     */
    override fun isFileSelectable(file: AlbumFile?): Boolean {
        // File.length() returns 0 for a missing file, so such a file passes the size check.
        if (sizeLimitBytes > 0 && file?.path != null && File(file.path).length() > sizeLimitBytes) {
            return false
        }
        return super.isFileSelectable(file)
    }

    override fun getPickupType(): Int {
        // Pickup type 1 is passed to MediaReadTask for this page.
        return 1
    }

    override fun getColumnCount(): Int {
        return columnCount
    }

    override fun getLimitCount(): Int {
        return limitCount
    }

    override fun getChoiceMode(): Int {
        return 0
    }
}
