/*
 * Immutable holder of whether a user is logged in and the user's nickname, both defaulting to a
 * logged-out, empty state.
 */
package com.alibaba.wow.audioplay.data

data class UserData(
    val loggedIn: Boolean = false,
    val nickName: String = "",
)
