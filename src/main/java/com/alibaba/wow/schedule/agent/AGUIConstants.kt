/*
 * Holds the namespace and event-name strings for schedule commands; the agent app compares each
 * incoming command's namespace with REMIND_NAMESPACE before passing it to the handler.
 */
package com.alibaba.wow.schedule.agent

/**
 * 常量类
 */
object AGUIConstants {

    /**
     * 端智能体事件命名空间 AliGenie.Remind
     */
    const val REMIND_NAMESPACE = "AliGenie.Remind"

    /**
     * 端智能体端上事件名字
     */
    const val GET_MOBILE = "GetMobile"
    const val MOBILE_REPORT = "MobileReport"
    const val DELETE_MOBILE = "DeleteMobile"
    const val DELETE_REPORT = "DeleteReport"

    /**
     * 后端下推同步事件
     */
    const val SYNC_TO_MOBILE = "SyncToMobile"

    /**
     * 后端上报同步结果
     */
    const val SYNC_REPORT_RESULT = "SyncReportResult"

    /**
     * mtop查询
     */
    const val GET_MOBILE_MTOP = "GetMobileMtop"

}
