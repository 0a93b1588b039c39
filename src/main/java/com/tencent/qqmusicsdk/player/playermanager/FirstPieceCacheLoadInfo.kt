/*
 * Immutable holder of a Long length and a nullable eKey string.
 */
package com.tencent.qqmusicsdk.player.playermanager

class FirstPieceCacheLoadInfo(val length: Long, val eKey: String?)
