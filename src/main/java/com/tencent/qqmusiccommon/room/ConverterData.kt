/*
 * Room converter that stores a string list as one comma-joined column; an element containing a
 * comma comes back as two elements when read.
 */
package com.tencent.qqmusiccommon.room

import androidx.room.TypeConverter

class ConverterData {
    @TypeConverter
    fun fromStringList(list: List<String>?): String? {
        return list?.joinToString(separator = ",")
    }

    @TypeConverter
    fun toStringList(data: String?): List<String>? {
        return data?.split(",")
    }

}
