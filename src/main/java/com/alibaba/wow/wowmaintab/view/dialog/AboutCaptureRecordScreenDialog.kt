/*
 * Shows a bottom sheet that explains screen recording, with an image loaded by Glide and a "don't
 * remind me" checkbox. Tapping the checkbox row flips an in-memory flag and swaps its icon. The
 * acknowledge button saves that flag under a cache key tied to the user and device, but only when
 * the box is checked. It then dismisses this sheet and opens CaptureRecordScreenDialog. The
 * companion's isNotRemind reads the same key, so callers can check whether to skip this dialog.
 */
package com.alibaba.wow.wowmaintab.view.dialog

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.commonui.dialog.BaseBottomSheetUnifyDialog
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.databinding.AboutCaptureRecordScreenDialogLayoutBinding
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.bumptech.glide.Glide

/**
 * 录屏 尽在不言中
 */
@Route(path = "wowai://fragment_dialog/about_screen_capture")
class AboutCaptureRecordScreenDialog : BaseBottomSheetUnifyDialog<AboutCaptureRecordScreenDialogLayoutBinding>() {

    /**
     * Kept only in memory until the acknowledge button is tapped; closing the sheet any other way
     * saves nothing.
     */
    private var noRemindChecked = false

    /**
     * The flag and the icon change together in each branch, so the icon keeps showing the current
     * state.
     */
    private fun toggleNoRemind(dialog: AboutCaptureRecordScreenDialog, binding: AboutCaptureRecordScreenDialogLayoutBinding, view: View) {
        if (noRemindChecked) {
            binding.icNoRemindChecked.setImageResource(R.drawable.ic_unchecked_box)
            noRemindChecked = false
        } else {
            binding.icNoRemindChecked.setImageResource(R.drawable.ic_checked_box)
            noRemindChecked = true
        }
    }

    /**
     * The cache write is skipped when the dialog has no context, and it runs before dismiss. The
     * follow-up dialog is shown through this dialog's parent fragment manager.
     */
    private fun onKnowClicked(dialog: AboutCaptureRecordScreenDialog, view: View) {
        if (noRemindChecked) {
            dialog.context?.apply { setNotRemind(this) }
        }
        dialog.dismiss()
        // 跳转 录制引导
        CaptureRecordScreenDialog().show(dialog.parentFragmentManager, "CaptureRecordScreenDialog")
    }

    override fun initView() {
        setTitle(getString(R.string.main_tab_about_capture_record_screen_title))
        Glide.with(this)
            .asDrawable()
            .dontAnimate()
            .load("https://img.cdn.example/imgextra/i3/O1CN01hsR76p1dCeZaxuS0V_!!6000000003700-49-tps-1005-504.webp")
            .into(binding.icCaptureRecordDesc)

        // Both listeners pass this dialog and the clicked view to the private handlers.
        binding.noRemindContainer.setOnClickListener { toggleNoRemind(this, binding, it) }
        binding.btnIKnow.setOnClickListener { onKnowClicked(this, it) }
    }

    companion object {

        private const val KEY_NOT_REMIND = "key_cap_not_remind"

        /**
         * Builds the prefix, uid and device uuid joined by underscores. For example, uid 42 and
         * device abc give key_cap_not_remind_42_abc, which scopes the choice to one account on one
         * device.
         */
        private fun buildNotRemindKey(): String {
            val uid = OService.getService(AccountService::class.java).getUid() ?: ""
            val devUuid = OService.getService(DeviceService::class.java).getCurrentDeviceUuid() ?: ""
            return "${KEY_NOT_REMIND}_${uid}_$devUuid"
        }

        fun setNotRemind(ctx: Context) {
            CacheHelper.saveBoolean(ctx, buildNotRemindKey(), true)
        }

        /**
         * Reads the same key that setNotRemind writes, so it must build the key the same way.
         */
        fun isNotRemind(ctx: Context): Boolean {
            return CacheHelper.readBoolean(ctx, buildNotRemindKey())
        }
    }

}
