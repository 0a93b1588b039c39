/*
 * Handles the screen-record tile by opening one of two dialogs on click. The about dialog opens
 * when not recording, unless the user chose not to be reminded; otherwise the capture dialog
 * opens.
 */
package com.alibaba.wow.wowmaintab.business.function.component

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.wowmaintab.ScreenRecordManager
import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.LayoutItemDeviceFunctionBinding
import com.alibaba.wow.wowmaintab.view.dialog.AboutCaptureRecordScreenDialog
import com.alibaba.wow.wowmaintab.view.dialog.CaptureRecordScreenDialog

object ScreenRecord : BaseSettingFunction(){
    override val functionKey: String
        get() = "screenRecord"

    override fun onRoute(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding) {
        // Both dialogs need a FragmentActivity's fragment manager, so any other context makes the
        // click do nothing.
        if (context !is FragmentActivity){
            return
        }
        // A null recordState counts as not recording, since the safe call yields null, which is
        // not equal to 1.
        val recordingStatus = ScreenRecordManager.recordState?.isRecording == 1
        // While recording, the capture dialog always opens and the about dialog is skipped.
        if (!recordingStatus && !AboutCaptureRecordScreenDialog.isNotRemind(context)){
            AboutCaptureRecordScreenDialog().apply {
                show(context.supportFragmentManager, "AboutCaptureRecordScreenDialog")
            }
        }else{
            CaptureRecordScreenDialog().apply {
                show(context.supportFragmentManager, "CaptureRecordScreenDialog")
            }
        }
    }

}
