/*
 * Hosts the home screen, whose bottom tab selection decides which fragment is shown in
 * content_view. Taps in HomeBottomBarController post an index to the view model. The tab-list
 * observer clamps that index when new tabs arrive, and the index observer updates the bar and
 * calls switchTab. Bar listeners are registered in onStart once Flutter is ready, or on the
 * FLUTTER_INITIALIZED event, and removed in onStop.
 */
package com.alibaba.wow.homeproxy

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.commonui.exit.BackPressedExitHandler
import com.alibaba.wow.flutter.FlutterInitializer
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean
import com.alibaba.wow.homeproxy.databinding.ActivityHomeBinding
import com.alibaba.wow.homeproxy.ui.view.HomeBottomBarController
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyViewModel
import com.alibaba.wow.router.OService
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "wowai://home")
class HomeActivity : BaseMvvmActivity<ActivityHomeBinding, HomeProxyViewModel>() {

    private val tag = "HomeActivity"

    /**
     * 底部 Tab 控制器
     */
    private var bottomBarController: HomeBottomBarController? = null

    /**
     * 退出处理器
     */
    private val exitHandler by lazy { BackPressedExitHandler() }

    /**
     * 切换 Tab
     */
    private fun switchTab(tabItem: BottomTabBarItemBean) {
        // Does nothing if the view model finds no fragment for the URL. Otherwise one transaction
        // hides the other visible fragments in content_view and adds or shows the target.
        HomeProxyLog.logDebug(tag, "switch to tab: $tabItem")
        val targetUrl = tabItem.targetUrl

        // 通过 URL 创建对应的 Fragment 实例
        val toFragment = viewModel.findFragmentByUrl(this, targetUrl)

        toFragment?.let { fragmentToShow ->
            HomeProxyLog.logDebug(tag, "create fragment instance $fragmentToShow by lazy")

            val beginTransaction = supportFragmentManager.beginTransaction()
            val contentViewId = R.id.content_view

            val fragments = supportFragmentManager.fragments

            // 隐藏其他正在显示的 Fragment
            fragments.forEach {
                // Fragments in other containers are left untouched.
                if (it.isAdded && !it.isHidden && it != toFragment && it.id == contentViewId) {
                    beginTransaction.hide(it)
                }
            }

            val tag = viewModel.generateFragmentTag(targetUrl)
            // The first visit adds the fragment under the generated tag; later visits only show
            // it, so its view and state are kept.
            if (!fragmentToShow.isAdded) {
                beginTransaction.add(contentViewId, fragmentToShow, tag)
            } else {
                beginTransaction.show(fragmentToShow)
            }
            // Does not throw when the switch happens after state was saved, though the transaction
            // may then be lost on restore.
            beginTransaction.commitAllowingStateLoss()
        }
    }

    override fun initData() {
        // Paired with unregisterInteractiveAccs in onDestroy.
        viewModel.registerInteractiveAccs()

        viewModel.checkNewVersion(this)
        viewModel.newcomerPack()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 初始化底部 Tab 控制器
        val homeTabContainer = binding.homeTabContainer
        val navView = binding.navView

        // Taps only post the index; the index observer in observeData does the actual switch.
        bottomBarController =
            HomeBottomBarController(
                context = this,
                homeTabContainer = homeTabContainer,
                navView = navView,
                onTabSelected = { index ->
                    viewModel.index.postValue(index)
                },
            )

        viewModel.init(this)
        viewModel.prepareBottomBar(intent)

        // 检查是否需要恢复 Fragment
        if (savedInstanceState != null) {
            viewModel.restoreFragments(this)
            HomeProxyLog.logDebug(tag, "Activity recreated, restored fragments from FragmentManager")
        }
    }

    override fun navigationBarColor(): Int {
        return R.color.color_FFF4F4F4
    }

    override fun observeData() {
        viewModel.bottomTabBarLiveData.observe(this) { newData ->
            if (newData == null) {
                return@observe
            }
            // 更新底部 Tab 控制器
            bottomBarController?.setTabs(newData, viewModel.index.value)

            // 重置选中的 tab 位置
            val index = viewModel.index.value ?: 0
            // A null index, or 5 with four tabs, becomes 0. Posting triggers the index observer
            // even when the value is unchanged, so the fragment switch runs again for the new
            // list.
            val newIndex = if (index < 0 || index >= newData.size) 0 else index
            viewModel.index.postValue(newIndex)
            HomeProxyLog.logDebug(
                tag,
                "get new bottom tab bar data, will refresh bottom bar view. data: $newData",
            )
        }

        viewModel.index.observe(
            this,
            Observer<Int> { index ->
                HomeProxyLog.logDebug(tag, "bottom tab bar index changed: $index")
                // 更新底部 Tab 视图
                bottomBarController?.setSelectedIndex(index)

                // 切换 Fragment
                viewModel.bottomTabBarLiveData.value?.takeIf { index in it.indices }?.get(index)?.let {
                    // Reached only when the list is loaded and the index is in range, so an index
                    // posted before the list arrives waits until the list observer posts it again.
                    switchTab(it)
                }
            },
        )
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only when the exit handler returns true.
        if (exitHandler.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterInteractiveAccs()
    }

    @Subscribe(tags = ["FLUTTER_INITIALIZED"], threadMode = ThreadMode.MAIN)
    fun onFlutterEngineInitialized(event: MessageEvent<*>) {
        HomeProxyLog.logDebug(tag, "Flutter engine initialized, re-register bottom bar listeners")
        bottomBarController?.registerListeners()
    }

    // 监听新人卡片关闭事件，记录当前设备与用户的标记
    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CARD_CLOSE"], threadMode = ThreadMode.MAIN)
    fun onNewComerCardClosed(event: MessageEvent<Int>) {
        // Only card type 15 is handled. The key joins device id and user id with '&', for example
        // "d1&u2", and is stored only when both are non-empty.
        val cardType = event.a()
        if (cardType != null && cardType == 15) {
            val deviceId = OService.getService(DeviceService::class.java)?.currentDeviceUuid
            val uid = OService.getService(AccountService::class.java)?.uid
            val newcomerDataKey = "$deviceId&$uid"
            if (!deviceId.isNullOrEmpty() && !uid.isNullOrEmpty()) {
                val kv = MMKV.defaultMMKV()
                kv.encode(newcomerDataKey, true)
            }
            HomeProxyLog.logDebug("HomeActivity", "onEventChangeDevice: $newcomerDataKey")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.parseSupportIntent(intent)
    }

    override fun onResume() {
        // Times only super.onResume; preCreateFragment runs afterwards and is not counted.
        val startTime = System.currentTimeMillis()
        super.onResume()
        HomeProxyLog.logDebug(tag, "method onResume cost: ${System.currentTimeMillis() - startTime}ms")

        // 尝试预创建 Fragment
        viewModel.preCreateFragment(this)
    }

    override fun onStart() {
        super.onStart()
        // 如果 Flutter 已经初始化,重新注册监听器
        if (FlutterInitializer.isInitialized()) {
            bottomBarController?.registerListeners()
        }
    }

    override fun onStop() {
        super.onStop()
        // Activity 不可见时移除监听器，再次可见时会在 onStart 中重新注册。
        bottomBarController?.removeListeners()
    }
}
