/*
 * Base for GlobalEventHandler events: isPublic adds delivery to public handlers, and subclasses
 * override tag, code, data and extras.
 */
package com.tencent.qqmusic.openapisdk.business_common.event

import android.os.Bundle

open class BaseBusinessEvent(val isPublic: Boolean) {
    open val tag = ""
    open val code = -1
    open val data: Any? = null
    open val extras: Bundle? = null

    override fun toString(): String {
        return "tag : $tag code :$code  isPublic : $isPublic"
    }

}
