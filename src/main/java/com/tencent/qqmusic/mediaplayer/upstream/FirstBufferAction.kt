package com.tencent.qqmusic.mediaplayer.upstream

/**
 * Ordinals become JSON keys in PlayGranularDataReporter, so reordering changes reported data.
 */
enum class FirstBufferAction {
    ACTION_ON_PREPARE, //prepare时
    ACTION_START_QUERY_VKEY, //开始查询Vkey
    ACTION_END_QUERY_VKEY, //结束查询Vkey
    ACTION_CREATE_DOWNLOAD_TASK, //创建下载Task
    ACTION_START_CONNECT, //开始连接
    ACTION_GET_RESPONSE, //得到response时
    ACTION_SATISFY_FIRST_PIECE,//满足首片时
    ACTION_ON_PREPARED, //收到 onPrepared
}
