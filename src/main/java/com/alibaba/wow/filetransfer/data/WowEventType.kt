/*
 * Event type codes 1 to 3, for state change, task status and target image upload.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
object WowEventType {
    val WowEventTypeState = 0x01 //状态变化
    val WowEventTypeTask = 0x02  //任务状态
    val WowEventTypeGuide = 0x03  //目标图片上传
}
