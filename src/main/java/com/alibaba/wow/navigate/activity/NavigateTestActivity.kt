/*
 * Debug screen with two buttons and one switch. One button routes to the emulate-navigation switch
 * page and the other to the AGENT_INPUT map page. The switch writes
 * EmulateNavigationConfig.mAgentEnv and updates its label. The switch is set from the stored value
 * before its listener is attached, so restoring the state does not write back. The environment
 * controls are visible only when WowApp.isDebug() is true.
 */
package com.alibaba.wow.navigate.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseDataBindActivity
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.navigate.constant.NavigateRouteUrl
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.databinding.ActivityNavigateTestBinding
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.router.ORouter

@Route(path = "wowai://navigate_test")
class NavigateTestActivity : BaseDataBindActivity<ActivityNavigateTestBinding>() {
    override fun initView(savedInstanceState: Bundle?) {
        binding.btnSetting.setOnClickListener {
            ORouter.with(this).navigate("wowai://emulate_navigation_switch")
        }
        binding.btnAgent.setOnClickListener {
            ORouter.with(this).navigate(NavigateRouteUrl.getRouteUrlByPageType(MapPageType.AGENT_INPUT))
        }

        // Must run before setOnCheckedChangeListener. Otherwise this assignment would fire the
        // listener and rewrite mAgentEnv with its own value.
        binding.swAgentUrl.isChecked = EmulateNavigationConfig.mAgentEnv
        setAgentEnvText(EmulateNavigationConfig.mAgentEnv)
        binding.swAgentUrl.setOnCheckedChangeListener { _, isChecked ->
            EmulateNavigationConfig.mAgentEnv = isChecked
            setAgentEnvText(isChecked)
        }

        // Only visibility changes here, so the switch stays wired in release builds even while
        // hidden.
        if (WowApp.isDebug()) {
            binding.tvEnvDes.visibility = View.VISIBLE
            binding.llEnvSw.visibility = View.VISIBLE
        } else {
            binding.tvEnvDes.visibility = View.GONE
            binding.llEnvSw.visibility = View.GONE
        }

    }

    /**
     * true is labelled as the online (线上) environment and false as pre-release (预发). Both labels
     * note that the setting only takes effect in debug builds.
     */
    fun setAgentEnvText(agentEnv: Boolean) {
        if (agentEnv) {
            binding.tvAgentEnv.text = "高德agent环境（仅debug生效）--线上"
        } else {
            binding.tvAgentEnv.text = "高德agent环境（仅debug生效）--预发"
        }
    }
}
