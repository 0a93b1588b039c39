/*
 * Turns a playback quality code into a block ID and keeps one remembered block ID in a singleton
 * field. mapQualityToBlockId is a pure lookup that neither reads nor writes that field. Callers
 * store a result with markBlockId, read it back with getBlockId and reset it to null with
 * clearBlockId.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import com.tencent.qqmusic.innovation.common.logging.MLog

/**
 * 通过quality做一次转换得到blockId，并记录当前的blockId
 */
object BlockManage {
    private const val TAG = "BlockManage"
    private var blockId : Int? = null

    /**
     * Example: quality 18 or 19 both give BLOCK_ID_QUALITY_MASTER_TAPE (7), and 4 or 5 give
     * BLOCK_ID_DOWNLOAD_VIP (2); BLOCK_ID_PLAY_VIP and BLOCK_ID_QUALITY_THERAPY are never produced
     * here.
     */
    fun mapQualityToBlockId(quality: Int): @BlockID Int? {
        // This local shadows the blockId field, so the stored value stays untouched.
        val blockId : Int? = when(quality) {
            6 -> BlockID.BLOCK_ID_QUALITY_SQ
            13 -> BlockID.BLOCK_ID_QUALITY_HIRES
            12 -> BlockID.BLOCK_ID_QUALITY_DOLBY
            15 -> BlockID.BLOCK_ID_QUALITY_GALAXY
            18, 19 -> BlockID.BLOCK_ID_QUALITY_MASTER_TAPE
            14 -> BlockID.BLOCK_ID_QUALITY_EXCELLENT
            20 -> BlockID.BLOCK_ID_QUALITY_VINLY
            16 -> BlockID.BLOCK_ID_QUALITY_VOCAL_ACCOMPANY
            23, 24 -> BlockID.BLOCK_ID_QUALITY_DTS
            4, 5 -> BlockID.BLOCK_ID_DOWNLOAD_VIP
            else -> {
                MLog.warn(TAG, "BlockManage not support this quality:$quality")
                null
            }
        }
        return blockId
    }

    fun getBlockId(): Int? = blockId

    fun markBlockId(blockId: Int) {
        MLog.info(TAG, "markBlockId : $blockId")
        this.blockId = blockId
    }

    fun clearBlockId() {
        this.blockId = null
    }

    /**
     * Runtime-retained type-use annotation that marks the return of mapQualityToBlockId.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE)
    annotation class BlockID {
        companion object {
            const val BLOCK_ID_PLAY_VIP = 1                     //	场景：播放vip
            const val BLOCK_ID_DOWNLOAD_VIP = 2                 //	场景：下载vip
            const val BLOCK_ID_QUALITY_SQ = 3                   //	场景：SQ无损品质限制
            const val BLOCK_ID_QUALITY_HIRES = 4                //	场景：hires无损品质限制
            const val BLOCK_ID_QUALITY_EXCELLENT = 5            //	场景：臻品音质品质限制
            const val BLOCK_ID_QUALITY_GALAXY = 6               //	场景：银河音效品质限制
            const val BLOCK_ID_QUALITY_MASTER_TAPE = 7          //	场景：封面直刻品质限制
            const val BLOCK_ID_QUALITY_DOLBY = 8                //	场景：杜比音效品质限制
            const val BLOCK_ID_QUALITY_VINLY = 9                //	场景：臻品母带品质限制
            const val BLOCK_ID_QUALITY_VOCAL_ACCOMPANY = 10     // 场景：臻品2.0品质限制
            const val BLOCK_ID_QUALITY_THERAPY = 11             // 场景：特殊功效品质限制
            const val BLOCK_ID_QUALITY_DTS = 12                 //  场景：dts品质限制
        }
    }
}
