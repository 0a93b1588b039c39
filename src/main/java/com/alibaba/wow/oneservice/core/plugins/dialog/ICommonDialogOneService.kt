/*
 * Declares the dialog service contract: show a dialog from JSON params and report the outcome
 * through the callback.
 */
package com.alibaba.wow.oneservice.core.plugins.dialog

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import org.json.JSONObject

interface ICommonDialogOneService {

    fun showDialog(params: JSONObject?, callback: OneServiceCallback)

}
