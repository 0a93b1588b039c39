package com.tencent.qqmusiccommon.cgi.converter.base

/**
 * A protocol's converter from a module item's data to the caller's class.
 */
interface AnyItemConverter : MRResponseItemConverter<Any>
