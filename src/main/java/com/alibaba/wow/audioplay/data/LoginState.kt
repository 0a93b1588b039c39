/*
 * Two-state login status, each with a numeric value and a localized title.
 */
package com.alibaba.wow.audioplay.data

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.baseutil.utils.StringResUtils

/**
 * Titles are fetched once, when the enum first initializes, so they don't follow later locale
 * changes.
 */
enum class LoginState(val value: Int, val title: String) {
    NOT_LOGIN(0, StringResUtils.getString(R.string.not_logged_in)),
    LOGGED(1, StringResUtils.getString(R.string.logged_in));

    val isLogged get() = this == LOGGED

    companion object {

        fun valueOf(value: Boolean): LoginState = if (value) LOGGED else NOT_LOGIN
    }
}
