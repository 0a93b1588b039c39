/*
 * Server reply for the login check; every field may be null.
 */
package com.alibaba.wow.login.intercept

data class LoginInterceptResponse(
    val allowLogin: Boolean?,
    val title: String?,
    val content: String?,
    val btnText: String?,
    val action: String?
)
