/*
 * Mutable holder pairing a local file path with a fake song id; both stay null until assigned.
 */
package com.tencent.qqmusic.openapisdk.model.apksong

class LocalInfo {

    var filePath: String?=null

    var fakeSongId: Long?=null
}
