/*
 * Negative numeric error-code strings, each parseable to an int by commitFailed.
 */
package com.uc.thirdauth.sdk.util

object ErrCode {

  const val queryTokenFailed: String = "-2001"

  const val warmUpFailed: String = "-2002"

  const val notLogin: String = "-2003"

  const val userAuthFailed: String = "-2004"
}
