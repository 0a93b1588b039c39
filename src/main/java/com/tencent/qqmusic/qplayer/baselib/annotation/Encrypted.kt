/*
 * Marker annotation for fields, kept at runtime so that reflection can find it.
 */
package com.tencent.qqmusic.qplayer.baselib.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Encrypted
