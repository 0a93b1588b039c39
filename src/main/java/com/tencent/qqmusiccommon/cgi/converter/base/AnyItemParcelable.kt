package com.tencent.qqmusiccommon.cgi.converter.base

/**
 * A protocol's parcelable for module items, which travel as plain objects.
 */
interface AnyItemParcelable : MRItemParcelable<Any>
