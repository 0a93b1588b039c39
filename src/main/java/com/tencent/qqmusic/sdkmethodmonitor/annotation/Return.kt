package com.tencent.qqmusic.sdkmethodmonitor.annotation

import kotlin.reflect.KClass

/**
 * Marks a monitored method whose return code is explained by [logic] (an analyze-logic class of the
 * insight model) when the method's exit is logged.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Return(val logic: KClass<*>)
