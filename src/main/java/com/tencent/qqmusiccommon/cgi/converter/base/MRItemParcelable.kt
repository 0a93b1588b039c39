/*
 * Writes and reads one typed item through a Parcel, and prints it.
 */
package com.tencent.qqmusiccommon.cgi.converter.base

import android.os.Parcel

interface MRItemParcelable<T> {
    fun writeToParcel(dest: Parcel, flags: Int, data: T)
    fun readFromParcel(src: Parcel): T?
    fun toString(data: T): String
}
