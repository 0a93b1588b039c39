/*
 * Close-room outcome: success with the room id, or failure with a code, message and optional room
 * id.
 */
package com.alibaba.wow.broadcast.repository

sealed class CloseLiveResult {
    data class Success(val openRoomId: String) : CloseLiveResult()
    data class Failure(val openRoomId: String?, val errorCode: Int, val errorMessage: String) : CloseLiveResult()
}
