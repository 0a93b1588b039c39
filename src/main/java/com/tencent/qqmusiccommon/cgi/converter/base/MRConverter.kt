package com.tencent.qqmusiccommon.cgi.converter.base

/**
 * Converter Struction
 * @property reqConverter use to convert RequestItem to ByteArray
 */
data class MRConverter(
    @JvmField var protocolName: String,
    @JvmField var reqConverter: MRequestConverter,
    @JvmField var reqItemParcelable: AnyItemParcelable,
    @JvmField var respConverter: MResponseConverter,
    @JvmField var respItemParcelable: AnyItemParcelable,
    @JvmField var respItemConverter: AnyItemConverter? = null
)
