/*
 * Holds the state of one media item as it moves through processing, super-resolution tasks and
 * cloud storage, using plain ints and strings so it serializes simply. The nested ProcessState and
 * Type objects supply the stored values, toMap flattens an instance, and the companion converts it
 * to and from JSON with fastjson.
 */
package com.alibaba.wow.album.process.model

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature

/**
 * Keep stops shrinking from removing or renaming members that fastjson reaches by reflection.
 */
@Keep
data class MediaModel(
    val id : String,
    val type: String = Type.Unknown.name,
    val path : String = "",
    val processState : Int = ProcessState.Idle.state,
    val info : MediaInfo? = MediaInfo(),
    val correctPath : String? = "",
    val correctState : Boolean? = false,
    val timestamp : Long ?= 0,
    val duration: Float? = 0f,
    val thumbnail: String? = "",
    val assetPath: String? = "",
    val zipPath: String ? = "",
    val videoInfo : MediaVideoInfo? = MediaVideoInfo(),
    val superResolutionState : Boolean ?= false,
    val superTaskId : String ? = "",
    val superTaskData : String ? = "",
    val superTaskStatus : String ? = "",
    val fps : Long ? = 0,
    val ossPath : String ? = "",
    val rootFileId : String ? = "",
    val rootFileOssPath : String ? = "",
    val childFileIds : List<String> ? = emptyList(),
    val favorited : Boolean? = false,
    val screenshot: Boolean?  = false,
    val screenRecording: Boolean? = false,
    val cloudStorageInfo : CloudStorageInfo ?= CloudStorageInfo(),
) {

    fun toMap(): Map<String, Any?> {

        // Nested info and videoInfo become maps through their own toMap, or null if absent;
        // zipPath and cloudStorageInfo get no key.
        return mapOf(
            "id" to id,
            "type" to type,
            "path" to path,
            "processState" to processState,
            "info" to info?.toMap(),
            "correctPath" to correctPath,
            "correctState" to correctState,
            "duration" to duration,
            "thumbnail" to thumbnail,
            "timestamp" to timestamp,
            "assetPath" to assetPath,
            "videoInfo" to videoInfo?.toMap(),
            "superResolutionState" to superResolutionState,
            "superTaskId" to superTaskId,
            "superTaskData" to superTaskData,
            "superTaskStatus" to superTaskStatus,
            "fps" to fps,
            "ossPath" to ossPath,
            "rootFileId" to rootFileId,
            "rootFileOssPath" to rootFileOssPath,
            "childFileIds" to childFileIds,
            "favorited" to favorited,
            "screenshot" to screenshot,
            "screenRecording" to screenRecording,
        )
    }

    /**
     * Only the Int is stored in processState, so Idle maps to 0 and Error to 3.
     */
    sealed class ProcessState(val state: Int) {
        object Idle : ProcessState(0)
        object Unzipped : ProcessState(1)
        object Processed : ProcessState(2)
        object Error: ProcessState(3)
    }


    /**
     * Only the name string is stored in type, so Video is saved as "video".
     */
    sealed class Type(val name: String){
        object Unknown:Type("unknown")
        object Image: Type("image")
        object Video: Type("video")
    }




    companion object{
        /**
         * Declared inside the companion, this extension needs the companion in scope at the call
         * site.
         */
        fun MediaModel.toJson(): String {
            // Repeated objects are written in full rather than as $ref references.
            return JSON.toJSONString(this,SerializerFeature.DisableCircularReferenceDetect)
        }
        fun fromJson(json: String): MediaModel {
            return JSON.parseObject(json,MediaModel::class.java)
        }
    }
}
