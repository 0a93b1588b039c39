/*
 * Turns a user action code into a backup command. The action is tracked by name and then
 * dispatched: start and resume call startBackUp with the available space, cancel calls
 * cancelBackUp, and pause and unknown codes do nothing.
 */
package com.alibaba.wow.cloudstorage

import com.alibaba.wow.cloudstorage.data.UploadUserAction
import com.alibaba.wow.cloudstorage.data.UserActionInfo
import com.alibaba.wow.cloudstorage.utils.TrackUtils

internal suspend fun processUserAction(manager: CloudStorageManager, actionInfo: UserActionInfo) {

    // A non-numeric action string becomes 0 and is dispatched like code 0.
    val userAction = actionInfo.userAction.toIntOrNull() ?: 0

    manager.lastRefreshTime = actionInfo.availableSpaceInBytes

    val actioName = UploadUserAction.ACTION_UNKNOW.getAction(userAction)

    TrackUtils.trackUploadUserAction(actioName)

    when (userAction) {
        // 开始备份
        UploadUserAction.ACTION_START.value -> {
            manager.getIsStartingOf().set(false)
            // startBackUp needs the manager as receiver, hence the with block.
            with(manager) { startBackUp(actionInfo.availableSpaceInBytes) }
        }
        // 取消备份
        UploadUserAction.ACTION_CANCEL.value -> {
            manager.getIsStartingOf().set(true)
            // Passes false here, whereas an emptied auth info cancels with true.
            manager.cancelBackUp(false, "user action cancel")
        }
        // 暂停备份：不做处理
        UploadUserAction.ACTION_PAUSE.value -> {
        }
        // 恢复备份，同开始
        UploadUserAction.ACTION_RESUME.value -> {
            manager.getIsStartingOf().set(false)
            with(manager) { startBackUp(actionInfo.availableSpaceInBytes) }
        }

        else -> {
        }
    }
}
