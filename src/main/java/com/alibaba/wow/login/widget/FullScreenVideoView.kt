/*
 * VideoView whose measured size follows a video size given through setVideoSize, stretching one
 * dimension so the video's width-to-height proportion is kept. Until both sizes are nonzero, it
 * measures like a plain view and takes the space its specs offer.
 */
package com.alibaba.wow.login.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class FullScreenVideoView : VideoView {
    private var videoWidth = 0
    private var videoHeight = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Stores the size that onMeasure reads, so it takes effect on the next measure pass.
     */
    fun setVideoSize(width: Int, height: Int){
        videoWidth = width
        videoHeight = height
        postInvalidate()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (videoWidth == 0 || videoHeight == 0) {
            setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec)
            )
            return
        }

        // With a desired size of 0, getDefaultSize gives the spec size under AT_MOST or EXACTLY,
        // and 0 under UNSPECIFIED.
        var width = getDefaultSize(0, widthMeasureSpec)
        var height = getDefaultSize(0, heightMeasureSpec)

        if (videoWidth == videoHeight) {
            setMeasuredDimension(width, height)
        }

        // Scale the other dimension so the video keeps its aspect ratio
        if (videoHeight > videoWidth && width > videoWidth) {
            height = videoHeight * width / videoWidth
        } else if ((videoWidth > videoHeight && height > videoHeight)) {
            width = videoWidth * height / videoHeight
        } else if(videoHeight > videoWidth && videoWidth > width) {
            // Example: a 1080x1920 video in a view 720 pixels wide lands here, giving a height of
            // 1920*720/1080 = 1280.
            height = videoHeight * width / videoWidth
        } else if(videoWidth > videoHeight && videoHeight > height) {
            width = videoWidth * height / videoHeight
        }

        setMeasuredDimension(width, height)
    }
}
