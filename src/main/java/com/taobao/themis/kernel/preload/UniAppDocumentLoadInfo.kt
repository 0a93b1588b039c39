package com.taobao.themis.kernel.preload

/** A main document fetched ahead: its status, headers and body; empty when the fetch failed. */
class UniAppDocumentLoadInfo(
    val statusCode: Int = 0,
    val headers: Map<String, List<String?>?>? = null,
    val content: ByteArray? = null
)
