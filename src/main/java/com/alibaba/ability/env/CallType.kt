/*
 * Source-retained annotation for marking parameters, fields or functions with a call mode. Its
 * companion supplies the SYNC and ASYNC string constants.
 */
package com.alibaba.ability.env

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION
)
@Retention(AnnotationRetention.SOURCE)
annotation class CallType {
    companion object {
        public const val SYNC: String = "sync"
        public const val ASYNC: String = "async"
    }
}
