/*
 * Maps integer codes to user upload commands, with ACTION_UNKNOW as the fallback.
 */
package com.alibaba.wow.cloudstorage.data

enum class UploadUserAction(val value: Int) {
    ACTION_UNKNOW(0),
    ACTION_START(1),
    ACTION_CANCEL(2),
    ACTION_PAUSE(3),
    ACTION_RESUME(4);

    /**
     * This is called on any constant; unmatched values, 0 included, yield ACTION_UNKNOW.
     */
    fun getAction(value: Int): UploadUserAction {
        return when(value) {
            ACTION_START.value -> ACTION_START
            ACTION_CANCEL.value -> ACTION_CANCEL
            ACTION_PAUSE.value -> ACTION_PAUSE
            ACTION_RESUME.value -> ACTION_RESUME
            else -> ACTION_UNKNOW
        }
    }
}
