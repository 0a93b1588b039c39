/*
 * A user info lookup gives the nickname and avatar on success, or else an error code and message.
 */
package com.alibaba.wow.broadcast.repository

sealed class UserInfoResult {
    data class Success(val nickName: String, val avatar: String) : UserInfoResult()

    data class Failure(val errorCode: Int, val message: String) : UserInfoResult()
}
