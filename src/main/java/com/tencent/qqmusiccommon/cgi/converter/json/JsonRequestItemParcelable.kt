/*
 * Moves JSON request items across a Parcel: only a JsonRequest may be written, as a Parcelable,
 * and reading restores it with JsonRequest's class loader. toString shows the item's content as
 * JSON for display.
 */
package com.tencent.qqmusiccommon.cgi.converter.json

import android.os.Parcel
import android.os.Parcelable
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable
import com.tencent.qqmusiccommon.cgi.request.JsonRequest
import com.tencent.qqmusiccommon.util.parser.GsonHelper

class JsonRequestItemParcelable : AnyItemParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int, data: Any) {
        if (data !is JsonRequest) {
            // Fails fast, so no other type ever reaches the parcel.
            throw RuntimeException("JsonParamTranslator can't write object is not JsonRequest")
        }
        dest.writeParcelable(data, flags)
    }

    override fun readFromParcel(src: Parcel): Any? {
        // The class loader lets the Parcel find JsonRequest's CREATOR.
        return src.readParcelable<Parcelable>(JsonRequest::class.java.classLoader)
    }

    override fun toString(data: Any): String {
        return if (data is JsonRequest) {
            GsonHelper.toJsonString(data.content())
        } else {
            "can't print to json"
        }
    }
}
