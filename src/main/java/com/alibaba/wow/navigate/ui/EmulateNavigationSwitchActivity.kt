/*
 * Debug screen for the simulated navigation settings. It reads the current values from
 * `EmulateNavigationConfig` into the views once on creation, then writes each change straight back
 * to that shared object. The two switches save on every toggle. The speed field saves only when
 * confirm is pressed and the input is a positive integer.
 */
package com.alibaba.wow.navigate.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseDataBindActivity
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.databinding.ActivityEmulatorSwitchBinding
import kotlin.math.min

@Route( path = "wowai://emulate_navigation_switch")
class EmulateNavigationSwitchActivity : BaseDataBindActivity<ActivityEmulatorSwitchBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        binding.tvCurSpeed.text = "当前模拟导航速度："+EmulateNavigationConfig.mCurSpeed+" km/h"
        binding.sw.isChecked = EmulateNavigationConfig.mEnabledEmulator
        binding.sw.setOnCheckedChangeListener { _, b ->
            EmulateNavigationConfig.mEnabledEmulator = b
        }
        binding.btnConfirm.setOnClickListener {
            try {
                // `toInt()` throws on an empty field, non-digits or values beyond `Int` range. The
                // catch below then shows the same prompt as a non-positive entry.
                val curSpeed = binding.etSpeed.text.toString().toInt()
                if(curSpeed>0){
                    // Speed is capped at 120 km/h
                    binding.tvCurSpeed.text = "当前模拟导航速度："+ min(curSpeed,120)+" km/h"
                    EmulateNavigationConfig.mCurSpeed = min(curSpeed,120)
                }else{
                    ToastUtils.showToast("请输入大于0速度")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtils.showToast("请输入大于0速度")
            }
        }
        binding.swForce.isChecked = EmulateNavigationConfig.mEnabledWear
        binding.swForce.setOnCheckedChangeListener { _, isChecked ->
            EmulateNavigationConfig.mEnabledWear =isChecked
        }
    }

}
