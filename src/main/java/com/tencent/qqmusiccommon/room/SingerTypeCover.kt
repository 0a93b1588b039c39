/*
 * Room converter that stores a singer list as a Gson JSON string and parses it back.
 */
package com.tencent.qqmusiccommon.room

import android.text.TextUtils
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusiccommon.room.entity.SingerEntity

class SingerTypeCover {
    @TypeConverter
    fun fromSingerList(list: List<SingerEntity>?): String? {
        try {
            // Null and empty lists both become a NULL column, so an empty list reads back as null.
            if (list.isNullOrEmpty()) return null
            val data = GsonHelper.toJson(list)
            return data;
        } catch (e: Exception) {
        }
        return null
    }

    @TypeConverter
    fun toSingerList(data: String?): List<SingerEntity>? {
        try {
            if (TextUtils.isEmpty(data)) {
                return null
            }
            // The anonymous TypeToken carries List<SingerEntity>; any parse error returns null.
            return GsonHelper.fromJson(data, object : TypeToken<List<SingerEntity>>() {}.getType())
        } catch (e: Exception) {
        }
        return null
    }

}
