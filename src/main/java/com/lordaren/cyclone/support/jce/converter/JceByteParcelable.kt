/*
 * Writes a byte array to a Parcel as its length followed by the bytes, and reads the length first
 * when restoring it, so both sides must keep this order.
 */
package com.lordaren.cyclone.support.jce.converter

import android.os.Parcel
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemParcelable

class JceByteParcelable : AnyItemParcelable {
    override fun readFromParcel(src: Parcel): Any? {
        return src.run {
            val data = ByteArray(readInt())
            src.readByteArray(data)
            data
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int, data: Any) {
        (data as? ByteArray)?.apply {
            dest.writeInt(size)
            dest.writeByteArray(this)
        }
    }

    override fun toString(data: Any): String {
        // 协议相关数据无法打印出来
        return (data as? JceStruct)?.toString() ?: "can't print jce"
    }

}
