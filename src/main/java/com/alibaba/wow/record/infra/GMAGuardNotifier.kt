/*
 * Passes the guard's alert and message requests to RecordErrorNotifier. showMessage sends no tips,
 * so both requests become the same kind of error command.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.record.domain.guard.IGuardNotifier

class GMAGuardNotifier : IGuardNotifier {
    override fun showAlert(errorCode: Int, title: String, tips: String?) {
        RecordErrorNotifier.reportErrorWithTips(errorCode, title, tips)
    }

    override fun showMessage(errorCode: Int, message: String) {
        RecordErrorNotifier.reportErrorWithTips(errorCode, message)
    }
}
