/*
 * Handles the sound-effect tile by opening a sheet of sound choices built from the entrance detail
 * map, passing the current status. When a sound is picked, the listener pushes it to the device
 * mirror and stores it as the entrance status, so a later bind shows the matching detail. It then
 * posts a home-page refresh event.
 */
package com.alibaba.wow.wowmaintab.business.function.component

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.event.AppEventCenter
import com.alibaba.wow.wowmaintab.business.event.Contract
import com.alibaba.wow.wowmaintab.business.function.common.BaseSettingFunction
import com.alibaba.wow.wowmaintab.business.status.status.SoundEffect
import com.alibaba.wow.wowmaintab.data.Entrance
import com.alibaba.wow.wowmaintab.databinding.LayoutItemDeviceFunctionBinding
import com.alibaba.wow.wowmaintab.view.dialog.DeviceSoundSelectSheetDialog

object SoundEffectSetting : BaseSettingFunction(){
    override val functionKey: String
        get() = "glassSoundEffect"

    override fun onRoute(context: Context, model: Entrance, view: LayoutItemDeviceFunctionBinding) {
        if (context !is FragmentActivity){
            return
        }
        // The sheet's choices come from this map; without it the click does nothing.
        if (model.entranceDetailMap == null){
            return
        }
        // A null status is passed as an empty string.
        DeviceSoundSelectSheetDialog.show(context, model.status?: "",  model.entranceDetailMap,
            object : DeviceSoundSelectSheetDialog.OnDeviceSoundChangeListener {
                override fun onSoundChanged(soundType: String) {
                    // Sends the chosen sound to the device mirror under SoundEffect.key as
                    // {"value": soundType}.
                    DeviceConnector.setDeviceMirror(SoundEffect.key, mutableMapOf(("value" to soundType)), true)
                    // The local status is set right after the mirror call, without waiting on any
                    // result from it.
                    model.status = soundType

                    // Posted after the status change, so the refreshed page binds the newly chosen
                    // sound.
                    AppEventCenter.post(Contract.AppEvent.RefreshHomePage)
                }

            })
    }

}
