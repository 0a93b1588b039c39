package com.alibaba.wow.filetransfer

/**
 * Media类型
 */
enum class MediaType {
    /** 视频和照片文件 */
    MEDIA_FILE,

    /** 视频和照片缩略图 */
    MEDIA_THUMBNAIL
}
