/*
 * Produces one frame of the video at videoPath, picked as a percentage of its duration, and
 * returns it as a cold Flow whose body runs on Dispatchers.Default. Each collection reads the
 * duration again and emits exactly one Result. The flow runs in the collector's scope, so cancel
 * stops only this class's own job, not a collection already in progress.
 */
package com.alibaba.wow.media.editor.job

import android.graphics.Bitmap
import com.alibaba.wow.media.editor.utils.VideoUtils
import com.alibaba.wow.media.editor.utils.WowLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class VideoLoadJob(private val videoPath: String) :CoroutineScope {

    private var job: Job = Job()

    data class Result(
        val frameBitmap:Bitmap?,
        val position:Long?,
        val duration:Long?,
        val error:Exception?

    )

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun cancel(){
        job.cancel()
    }

    fun loadFrame(frameProgress: Int):Flow<Result>{
        return flow<Result> {
            val start = System.currentTimeMillis()
            val duration =  VideoUtils.getDuration(videoPath)
            if (duration!=null){
                // Multiplying before dividing keeps precision: duration 8000 and progress 25 give
                // 8000*25/100 = 2000, and the extractor then gets 2000*1000 = 2000000.
                val position =  (duration.toLong()*frameProgress/100)
                val frame =  VideoUtils.extractFrame(videoPath,position*1000)
                WowLog.d(TAG,"getImageFromVideo: frame:$frame duration:$duration timeMs:$position cost:${System.currentTimeMillis()-start} thread: ${Thread.currentThread().name}")
                emit(Result(frame,position,duration.toLong(),null))
            }else{
                WowLog.e(TAG,"can't get video duration")
                // When the duration is unknown every field is null, error included, so callers
                // must test frameBitmap rather than error.
                emit(Result(null,null,null,null))
            }
        }.flowOn(Dispatchers.Default)
    }

    private companion object {
        const val TAG = "VideoLoadJob"
    }
}
