/*
 * Sends response items through a Parcel as one JSON string: writing and toString both serialize
 * with GsonHelper.toJson, and reading parses that string back.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import android.os.Parcel
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonResponseItemParcelable : AnyItemParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int, data: Any) {
        dest.writeString(GsonHelper.toJson(data))
    }

    override fun readFromParcel(src: Parcel): Any? {
        return GsonHelper.parseJson(src.readString())
    }

    override fun toString(data: Any): String {
        return GsonHelper.toJson(data)
    }
}
