package com.taobao.themis.kernel.ability.register

import java.lang.reflect.Method

/** One callable ability method: its name, the parameter names of the page's JSON, and the thread it runs on. */
class ApiMeta(
    val name: String,
    val method: Method,
    val paramNames: List<String> = emptyList(),
    val runOnMainThread: Boolean = false
)
