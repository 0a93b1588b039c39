/*
 * Pairs a song id with its favourite count and optional display text.
 */
package com.tencent.qqmusic.openapisdk.model

data class SongFavNum(val songId:Long,val favNum:Long,val favShow:String?)
