/*
 * Shows a bottom sheet for picking a device sound, with rows for the keys standard, quiet and
 * energetic. show() puts the current sound in the arguments, hands over the sound map and listener
 * as fields, shows the sheet and sends an exposure event. initView reads the current sound and
 * dismisses if no map was set; otherwise bindSounds walks the map. For each known key it styles
 * that row as selected or not and wires a click. The click reports the key to the listener, sends
 * a click event and dismisses.
 */
package com.alibaba.wow.wowmaintab.view.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.data.Status
import com.alibaba.wow.wowmaintab.databinding.DialogDeviceSoundSelectBinding

/**
 * 设备声音选择
 */
class DeviceSoundSelectSheetDialog : BaseBottomSheetDialog<DialogDeviceSoundSelectBinding>() {

    /**
     * onSoundChanged has an empty default body, so implementers override it only if they need it.
     */
    interface OnDeviceSoundChangeListener {
        fun onSoundChanged(soundType: String) {}
    }

    companion object {
        private const val KEY_CURRENT_SOUND = "currentSound"

        /**
         * Only the current sound goes into the Bundle; the map and listener are assigned straight
         * to fields before the sheet is shown.
         */
        fun show(activity: FragmentActivity, currentSound: String, soundsMap: Map<String, Status>,
                 onDeviceSoundChangeListener: OnDeviceSoundChangeListener
        ) {
            val dialog = DeviceSoundSelectSheetDialog().apply {
                arguments = Bundle().apply {
                    // This literal matches KEY_CURRENT_SOUND, which initView uses to read the
                    // value back.
                    putString("currentSound", currentSound)
                }
                this.soundsMap = soundsMap
                this.changeListener = onDeviceSoundChangeListener
            }
            dialog.show(activity.supportFragmentManager, "DeviceSoundSelectSheetDialog")

            // The exposure event is sent right after show, with the current sound as the
            // "sound_original" extension.
            UTrackEventTool.sendKeyEventWithExtension("waoapp_page_home", "exp_home_setting_soundpopup",
                "a1z26sd3.page_home.c0320250714013.d0320250714013001",
                mutableMapOf("sound_original" to currentSound))
        }
    }

    /**
     * Stays null unless set through show(); initView dismisses the sheet in that case.
     */
    private var soundsMap: Map<String, Status>? = null

    private var currentSound = ""
    private var changeListener: OnDeviceSoundChangeListener? = null

    /**
     * Null data returns early and leaves the row's views unchanged. A selected row gets the
     * selected background, a visible check mark, dark bold text and a fully opaque icon; an
     * unselected row gets the other background, a hidden check, lighter normal text and a
     * half-transparent icon.
     */
    private fun bindSoundItem(isSelected: Boolean, data: Status?,
                              flSound: View, ivSelect: View, ivSound: ImageView, tvSound: TextView) {
        data ?: return

        if (isSelected) {
            with(flSound) {
                setBackgroundResource(R.drawable.bg_device_sound_selected)
            }
            with(ivSelect) {
                visibility = View.VISIBLE
            }
            with(tvSound) {
                text = data.title
                setTextColor(resources.getColor(R.color.color_ff1f1f1f))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
            with(ivSound) {
                alpha = 1f
            }
        } else {
            with(flSound) {
                setBackgroundResource(R.drawable.bg_device_sound_unselected)
            }
            with(ivSelect) {
                visibility = View.GONE
            }
            with(tvSound) {
                text = data.title
                setTextColor(resources.getColor(R.color.color_801F1F1F))
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            with(ivSound) {
                alpha = 0.5f
            }
        }

        data.image?.apply {
            // This check guards the image[0] access below, so only the first image entry is ever
            // loaded.
            if (size < 1) {
                return@apply
            }

            GlideUtil.loadPlainUrl(ivSound.context, data.image[0]?.url, ivSound)
        }
    }

    private fun bindSounds() {
        // Copies the field into a local so the null and empty check smart-casts for the loop.
        val soundsMap = soundsMap
        if (soundsMap.isNullOrEmpty()) {//出错防止
            return
        }

        // At most three entries are visited, in the map's iteration order. With five entries, size
        // is 3 and the loop breaks when index reaches 3, so the fourth and fifth entries are never
        // bound.
        val size = soundsMap.size.coerceAtMost(3)
        var index = 0
        for ((key, value) in soundsMap) {
            // Logging comes before the break check, so the first skipped entry is still logged.
            LogUtils.i("index = $index, $key: $value")
            if (index >= size) {
                break
            }
            // Keys other than these three bind nothing, but they still use up one of the three
            // slots.
            when (key) {
                "standard" -> {
                    bindSoundItem(
                        currentSound == key,
                        value,
                        flSound = binding.flSoundNormal,
                        ivSelect = binding.ivSoundNormalSelect,
                        ivSound = binding.ivSoundNormal,
                        tvSound = binding.tvSoundNormal)
                    binding.flSoundNormal.setOnClickListener {
                        // The listener receives the map key rather than the display title.
                        changeListener?.onSoundChanged(key)
                        UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "clk_home_setting_soundpopup",
                            "a1z26sd3.page_home.c0320250714013.d0320250714013002",
                            mutableMapOf("sound_change" to key))
                        dismiss()
                    }
                }
                "quiet" -> {
                    bindSoundItem(
                        currentSound == key,
                        value,
                        flSound = binding.flSoundQuiet,
                        ivSelect = binding.ivSoundQuietSelect,
                        ivSound = binding.ivSoundQuiet,
                        tvSound = binding.tvSoundQuiet)
                    binding.flSoundQuiet.setOnClickListener {
                        changeListener?.onSoundChanged(key)
                        UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "clk_home_setting_soundpopup",
                            "a1z26sd3.page_home.c0320250714013.d0320250714013002",
                            mutableMapOf("sound_change" to key))
                        dismiss()
                    }
                }
                "energetic" -> {
                    bindSoundItem(
                        currentSound == key,
                        value,
                        flSound = binding.flSoundSurge,
                        ivSelect = binding.ivSoundSurgeSelect,
                        ivSound = binding.ivSoundSurge,
                        tvSound = binding.tvSoundSurge)
                    binding.flSoundSurge.setOnClickListener {
                        changeListener?.onSoundChanged(key)
                        UTrackEventTool.sendPageEventWithParams("waoapp_page_home", "clk_home_setting_soundpopup",
                            "a1z26sd3.page_home.c0320250714013.d0320250714013002",
                            mutableMapOf("sound_change" to key))
                        dismiss()
                    }
                }
            }
            // Increments for every visited entry, matched or not.
            index++
        }
    }

    override fun initView() {
        // Falls back to an empty string when the arguments lack the value.
        currentSound = arguments?.getString(KEY_CURRENT_SOUND) ?: ""
        // Dismisses and returns before bindSounds runs, so no row is bound without a map.
        if (soundsMap == null) {
            dismiss()
            return
        }

        bindSounds()

        // Cancel only dismisses and does not notify the listener.
        binding.flCancel.setOnClickListener {
            dismiss()
        }
    }

}
