/*
 * Room converter that stores a list of song quality entries as a Gson JSON column and parses it
 * back.
 */
package com.tencent.qqmusiccommon.room

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusiccommon.room.entity.SongQualityEntity

class SongQualityEntityConverter {
    @TypeConverter
    fun fromSongQualityList(list: List<SongQualityEntity>?): String? {
        try {
            // Null or empty input writes NULL, so an empty list comes back as null.
            if (list.isNullOrEmpty()) return null
            val data = GsonHelper.toJson(list)
            return data;
        } catch (e: Exception) {
        }
        return null
    }

    @TypeConverter
    fun toSongQualityList(data: String?): List<SongQualityEntity>? {
        try {
            // TextUtils.isEmpty covers both null and the empty string.
            if (TextUtils.isEmpty(data)) {
                return null
            }
            // Malformed JSON lands in the empty catch and yields null.
            return GsonHelper.fromJson(data, object : TypeToken<List<SongQualityEntity>>() {}.getType())
        } catch (e: Exception) {
        }
        return null
    }

}
