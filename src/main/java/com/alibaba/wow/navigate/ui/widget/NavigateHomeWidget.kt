package com.alibaba.wow.navigate.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.constant.NavigateRouteUrl
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.databinding.WidgetNavigateHomeBinding
import com.alibaba.wow.navigate.ui.base.widget.BaseViewBindingWidget
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.utils.setFontWeight
import com.alibaba.wow.router.ORouter

class NavigateHomeWidget : BaseViewBindingWidget<WidgetNavigateHomeBinding>, View.OnClickListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun getType(): MapPageType = MapPageType.HOME

    /**
     * Each flow gets its own launchInWidget block because collect suspends until its flow ends, so
     * collecting both in one block would hold the company label behind the home flow.
     */
    override fun initData() {
        super.initData()
        launchInWidget {
            NavigateGlobalInfo.homeAddressFlow.collect { model ->
                binding?.tvAddHome?.text = context.getString(
                    if (model != null) R.string.nav_go_home else R.string.nav_add_home
                )
            }
        }
        launchInWidget {
            NavigateGlobalInfo.companyAddressFlow.collect { model ->
                binding?.tvAddCompany?.text = context.getString(
                    if (model != null) R.string.nav_go_company else R.string.nav_add_company
                )
            }
        }
    }

    /**
     * moveToCenter runs once here so the map starts centered; the refresh button repeats it later,
     * after a permission check.
     */
    override fun initView() {
        super.initView()
        moveToCenter()
        binding?.titleBar?.tvTitle?.setFontWeight(600)
        binding?.tvGaodeAuth?.setFontWeight(500)
        binding?.titleBar?.ivBack?.setOnClickListener(this)
        binding?.titleBar?.ivRight?.setOnClickListener(this)
        binding?.llAuth?.setOnClickListener(this)
        binding?.ivRefresh?.setOnClickListener(this)
        binding?.searchPoiHeader?.setOnClickListener(this)
        binding?.llAddHome?.setOnClickListener(this)
        binding?.llAddCompany?.setOnClickListener(this)
        binding?.llCollectAddress?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed below matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.iv_back -> {
                prevStep()
            }

            R.id.iv_right -> {
                todoIfDeviceConnected {
                    ORouter.with(context).open(NavigateRouteUrl.SETTING_PAGE)
                }
            }

            R.id.ll_auth -> {
                todoIfDeviceConnected {
                    ORouter.with(context).open("wowai://navigate_middle?type=gaode_app_auth")
                }
            }

            // Two gates nest here: the device must be connected and location permission granted
            // before the map recenters.
            R.id.iv_refresh -> {
                todoIfDeviceConnected {
                    todoIfGrantLocationPermissions { moveToCenter() }
                }
            }

            R.id.search_poi_header -> {
                todoIfDeviceConnected {
                    nextStep(MapPageType.SINGLE_SEARCH, null, true)
                }
            }

            // A null saved home address opens the add-home page; otherwise the click goes straight
            // to route planning without asking again.
            R.id.ll_add_home -> {
                todoIfDeviceConnected {
                    val homeAddress = NavigateGlobalInfo.homeAddressFlow.value
                    if (homeAddress == null) {
                        ORouter.with(context)
                            .open(NavigateRouteUrl.USUAL_ADDRESS_ADD_HOME_PAGE)
                    } else {
                        // The list holds the current location first and the saved home second, and
                        // the planning page receives it under the key "all_poi_list".
                        val list = arrayListOf(NavigateGlobalInfo.myLocationPoiItemModel, homeAddress)
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("all_poi_list", list)
                        nextStep(MapPageType.PLANNING, bundle, true)
                    }
                }
            }

            // Mirrors the home branch, using the company address flow and the add-company page
            // instead.
            R.id.ll_add_company -> {
                todoIfDeviceConnected {
                    val companyAddress = NavigateGlobalInfo.companyAddressFlow.value
                    if (companyAddress == null) {
                        ORouter.with(context)
                            .open(NavigateRouteUrl.USUAL_ADDRESS_ADD_COMPANY_PAGE)
                    } else {
                        val list =
                            arrayListOf(NavigateGlobalInfo.myLocationPoiItemModel, companyAddress)
                        val bundle = Bundle()
                        bundle.putParcelableArrayList("all_poi_list", list)
                        nextStep(MapPageType.PLANNING, bundle, true)
                    }
                }
            }

            R.id.ll_collect_address -> {
                todoIfDeviceConnected {
                    ORouter.with(context).open(NavigateRouteUrl.USUAL_ADDRESS_PAGE)
                }
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Re-read on every resume, so the row hides once map-app authorization succeeds on another
        // page and shows again if the check later returns false.
        binding?.llAuth?.visibility =
            if (AgentManager.instance.isAMapAuth()) View.GONE else View.VISIBLE
        // The logo is reloaded into ivGaode on each resume; if the binding is null, null is passed
        // as the target.
        GlideUtil.loadPlainUrl(
            context,
            "https://images.example/icons/logo-108.png",
            binding?.ivGaode
        )
    }
}
