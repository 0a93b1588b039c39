/*
 * Drives the home screen's bottom tab bar and the fragments behind its tabs. prepareBottomBar
 * shows the locally cached tab list first, then applies routing extras from the launch intent,
 * then fetches the server list in a coroutine. The server list replaces the LiveData value and the
 * cache only when it differs. The fragments map is keyed by each tab's targetUrl and shared by
 * findFragmentByUrl, restoreFragments and preCreateFragment. It follows the same "home_tab_" tag
 * rule as the FragmentManager, so instances can be found again after recreation. Other entry
 * points forward lifecycle and tab changes to HomeProxyStatus, claim the newcomer pack, check for
 * upgrades and block redirects whose uid or uuid extras do not match.
 */
package com.alibaba.wow.homeproxy.viewmodel

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.UTrackPageTool
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.status.DeviceInfo
import com.alibaba.wow.agentRuntime.status.IDeviceChange
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.EncryptUtils
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.commonui.dialog.MessageDialog
import com.alibaba.wow.homeproxy.HomeActivity
import com.alibaba.wow.homeproxy.R
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarListBean
import com.alibaba.wow.homeproxy.business.market.AccsMarketClient
import com.alibaba.wow.homeproxy.repository.BottomTabBarRepositoryImpl
import com.alibaba.wow.homeproxy.repository.NewcomerPackRepositoryImpl
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.alibaba.wow.homeproxy.util.HomeRouterUtil
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.router.OService
import com.alibaba.wow.service.wowhome.WowHomeEventService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.net.URLDecoder

/**
 * 首页 ViewModel
 *
 * 负责处理首页相关的业务逻辑，包括：
 * - Bottom Tab Bar 数据加载和刷新
 * - Fragment 资源管理
 * - 新人礼包领取
 * - 设备状态监听
 * - 应用版本检查和升级提示
 * - UUID/UID 安全性验证
 * - 埋点事件追踪
 */
class HomeProxyViewModel : BaseViewModel() {
    private val logTag = "HomeProxyViewModel"

    //
    // instances
    //

    // 懒加载的仓库实例（避免在 ViewModel 初始化时就创建）
    private val bottomTabBarRepository by lazy { BottomTabBarRepositoryImpl() }
    /**
     * Created on first use; newcomerPack may also hand this repository the device observer it
     * registers.
     */
    private val newcomerPackRepository by lazy { NewcomerPackRepositoryImpl() }

    //
    // data
    //

    val bottomTabBarLiveData = MutableLiveData<List<BottomTabBarItemBean>>()

    /** Fragment 池 - key: targetUrl, value: Fragment 实例 */
    val fragments: MutableMap<String, Fragment> = mutableMapOf()

    /** 当前选中的 Tab 索引 */
    val index = MutableLiveData(0)

    /**
     * Set before the delayed launch, so repeated calls within the 3s window schedule only one
     * pre-creation; reset when the activity died during the wait, so a later call can try again.
     */
    private var preCreated = false

    /**
     * Kept so onCleared can unregister the exact instance registered in newcomerPack; stays null
     * when a device uuid was already available.
     */
    private var deviceChangeObserver: IDeviceChange? = null

    //
    // lifecycle
    //

    /**
     * ViewModel 清理时回调
     * 反注册设备变化监听器
     */
    override fun onCleared() {
        super.onCleared()

        // Only acts if newcomerPack had to wait for a device; otherwise nothing was registered.
        deviceChangeObserver?.let { RuntimeAPI.unRegisterDeviceObserve(it) }
    }

    /**
     * 初始化首页
     * 记录页面埋点，并监听首页状态变化
     */
    fun init(activity: HomeActivity) {
        // 页面埋点
        UTrackPageTool.MultiFragment.skipPage(activity)

        // 监听 home 状态变化
        initHomeStatus(activity)

        // Sent after the lifecycle and index observers are attached, so the launch event follows
        // their setup.
        UTrackEventTool.sendPageEventWithDefaults("AppBaseState", "Launch", "进入首页")
    }

    /**
     * 注册 Accs 市场监听器
     */
    fun registerInteractiveAccs() {
        AccsMarketClient.instance.registerListeners()
    }

    /**
     * 反注册 Accs 市场监听器
     */
    fun unregisterInteractiveAccs() {
        AccsMarketClient.instance.unregisterListeners()
    }

    /**
     * 恢复 Fragment 引用
     * 当应用从后台恢复前台时，Fragment 可能已经被系统保存并恢复
     * 需要重新建立 Fragment 引用
     */
    fun restoreFragments(activity: HomeActivity) {
        // 清空旧的引用
        fragments.clear()

        // 从 FragmentManager 中恢复已存在的 Fragment
        val fm = activity.supportFragmentManager

        // If the tab list is not loaded yet, the map stays empty after the clear; only tabs whose
        // tagged fragment still exists are restored, and findFragmentByUrl creates the rest on
        // demand.
        bottomTabBarLiveData.value?.forEach { item ->
            // 使用与 findFragmentByUrl 相同的 tag 生成规则
            val existingFragment = fm.findFragmentByTag(generateFragmentTag(item.targetUrl))
            if (existingFragment != null) {
                fragments[item.targetUrl] = existingFragment
            }
        }

        HomeProxyLog.logDebug(
            logTag,
            "restoreFragments: restored ${fragments.size} fragments from FragmentManager",
        )
    }

    //
    // public methods
    //

    /**
     * 检查是否有新版本可用
     * 仅在用户已登录时执行检查
     */
    fun checkNewVersion(context: Context) {
        // A logged-out user gets no upgrade check at all, so neither the forced jump nor the card
        // can appear.
        if (!OService.getService(AccountService::class.java).isLogin) {
            return
        }
        // The callback passes this ViewModel as vm, so a non-forced result can post the card
        // through it.
        OService.getService(AppStatusService::class.java).checkAppUpgrade { result ->
            handleAppUpgradeResult(context, this, result)
        }
    }

    /**
     * Order matters: the cache is loaded synchronously first, so the tab extra in
     * parseSupportIntent resolves against the cached list (or falls back to index 0 when there is
     * no cache); the server fetch only completes later in a coroutine.
     */
    fun prepareBottomBar(intent: Intent?) {
        // 加载本地缓存的 Bottom Tab Bar 数据（快速显示）
        HomeProxyLog.logDebug(logTag, "start to load bottom tab bar data")
        loadCachedBottomTabBarData()

        // 解析路由跳转参数
        parseSupportIntent(intent)

        // 从服务端拉取最新的 bottom bar 数组，只在和当前 bottom bar 不一致的时候进行重建操作
        fetchBottomTabBarData()
        HomeProxyLog.logDebug(logTag, "end to load bottom tab bar data")
    }

    /**
     * With no current device (null or empty uuid) the claim is deferred to onDeviceChange;
     * otherwise it runs at once with the known uuid.
     */
    fun newcomerPack() {
        // 领取新人礼包，无当前设备时等待设备变化
        val uuid = OService.getService(DeviceService::class.java)?.currentDeviceUuid
        if (uuid.isNullOrEmpty()) {
            deviceChangeObserver =
                IDeviceChange { device -> onDeviceChange(this, device) }
            // The repository receives the same observer reference that is registered below.
            newcomerPackRepository.deviceChangeObserver = deviceChangeObserver
            RuntimeAPI.registerDeviceObserve(deviceChangeObserver)
        } else {
            launchIO(block = {
                newcomerPackRepository.claimNewcomerPack(uuid)
            })
        }
    }

    /**
     * 预创建 Fragment
     * 延迟 3000ms 后为每个 Tab 提前创建对应的 Fragment
     */
    fun preCreateFragment(activity: HomeActivity) {
        // Tabs are pre-created at most once per ViewModel unless the activity was gone when the
        // delay ended.
        if (preCreated) return
        preCreated = true
        viewModelScope.launch {
            delay(3000)
            // Checked after the 3000ms delay, because the activity may have been destroyed
            // meanwhile; fragments are then created and pooled through findFragmentByUrl for each
            // tab in the current list.
            if (activity.isDestroyed || activity.isFinishing) {
                // 上下文已销毁，重置标记
                preCreated = false
            } else {
                // 遍历所有 Tab 项，预创建对应的 Fragment
                bottomTabBarLiveData.value?.forEach { item ->
                    findFragmentByUrl(activity, item.targetUrl)
                }
            }
        }
    }

    //
    // private methods
    //

    /**
     * 处理 App 版本升级检查结果
     *
     * - 强制升级: 直接跳转到升级页面
     * - 非强制升级: 显示升级提醒卡片
     */
    private fun handleAppUpgradeResult(
        context: Context,
        vm: HomeProxyViewModel,
        result: AppStatusService.AppUpgradeResult?,
    ) {
        // A null result or hasNewVersion false does nothing; otherwise isForceUpgrade chooses
        // between an immediate route and the delayed card.
        if (result?.hasNewVersion == true) {
            if (result.isForceUpgrade) {
                // 强制升级，直接跳转到升级页面
                ORouter.with(context)
                    .navigate("wowai://flutter/app_update?opaque=false")
            } else {
                // 非强制升级，显示提醒卡片
                vm.postAppUpgradeCard()
            }
        }
    }

    /**
     * 为首页生命周期添加观察者
     * 监听页面生命周期变化和 Tab 切换事件
     */
    private fun initHomeStatus(activity: HomeActivity) {
        // activity 生命周期变化
        activity.lifecycle.addObserver(
            LifecycleEventObserver { source, event ->
                val timeBegin = System.currentTimeMillis()
                // Each lifecycle event is forwarded to HomeProxyStatus, and the time it took is
                // logged.
                HomeProxyStatus.onActivityLifecycle(source, event)
                HomeProxyLog.logDebug(
                    logTag,
                    "method home status changed cost: ${System.currentTimeMillis() - timeBegin}ms",
                )
            },
        )

        // Tab 切换
        index.observeForever {
            val timeBegin = System.currentTimeMillis()

            // Maps the selected index to its bar item and then to a HomeTab via its key; for
            // example, index 2 on a three-item list uses list[2].key. If no list is loaded,
            // homeTab is null and switchTab is skipped. observeForever also fires right away for
            // the initial value 0.
            val homeTab = bottomTabBarLiveData.value?.let { list ->
                list[it]?.let { bottomTabBarItemBean ->
                    // 首先转换BottomTabItemBean至轻量的HomeTab
                    HomeRouterUtil.tabFromKey(bottomTabBarItemBean.key)
                }
            }
            // 向各个业务提供监听
            homeTab?.let { HomeProxyStatus.switchTab(it) }

            HomeProxyLog.logDebug(
                logTag,
                "method home tab changed cost: ${System.currentTimeMillis() - timeBegin}ms",
            )
        }
    }

    /**
     * 设备变化时执行新人礼包领取逻辑
     * 在 IO 线程中处理
     */
    private fun onDeviceChange(
        vm: HomeProxyViewModel,
        config: DeviceInfo?,
    ) {
        // Only a non-empty UUID triggers the claim; the device change is logged either way.
        if (!config?.UUID.isNullOrEmpty()) {
            vm.launchIO(block = {
                vm.newcomerPackRepository.claimNewcomerPack(config?.UUID!!)
            })
        }
        HomeProxyLog.logDebug(vm.logTag, "onDeviceChange: $config")
    }

    /**
     * Used only for non-forced upgrades. The card event reuses the same update route as the forced
     * path, so tapping it opens the update page.
     */
    private fun postAppUpgradeCard() {
        HomeProxyLog.logDebug(logTag, "app need update, send event card")
        viewModelScope.launch {
            // Waits 2s on the IO dispatcher before building the event; if WowHomeEventService is
            // not available, nothing is sent.
            withContext(Dispatchers.IO) {
                // 延迟 2s
                delay(2000)
                OneServiceProvider.getService(
                    WowHomeEventService::class.java,
                )?.let {
                    val event =
                        JSONObject().apply {
                            put("titleMini", "App需更新")
                            put("title", "App需更新，请点击更新")
                            put(
                                "icon",
                                "https://cdn.example/upgrade-icon.png",
                            )
                            put(
                                "targetPageRouterID",
                                "wowai://flutter/app_update?opaque=false",
                            )
                            put("businessID", 17)
                        }
                    it.eventDidHappened(event)
                }
            }
        }
    }

    /**
     * 从服务端拉取 Bottom Tab Bar 数据
     * 对比新旧数据，变化时更新本地缓存并刷新 UI
     */
    private fun fetchBottomTabBarData() {
        HomeProxyLog.logDebug(logTag, "start to load bottom tab bar data from server")
        viewModelScope.launch {
            // Suspends for the network result; the rest of this coroutine runs after the cached
            // list and the intent extras were already handled.
            val serverBottomTabBar = bottomTabBarRepository.fetchServerBottomTabBar()

            // 检查数据有效性（空列表或 null 表示服务端数据无效）
            if (serverBottomTabBar.list.isNullOrEmpty()) {
                HomeProxyLog.logError(
                    logTag,
                    "resolve server bottom tab bar data failed! bottom view will not refresh",
                )
                // A null or empty server list leaves both the LiveData and the local cache
                // unchanged.
                return@launch
            }

            // 对比新旧数据是否有变化
            val changedLive =
                bottomTabBarRepository.isChanged(
                    BottomTabBarListBean(bottomTabBarLiveData.value),
                    serverBottomTabBar,
                )
            HomeProxyLog.logDebug(
                logTag,
                "check data difference, result: $changedLive",
            )

            // 数据有变化，保存至本地并更新 UI
            if (changedLive) {
                // Stored as JSON so that loadCachedBottomTabBarData can show this list on the next
                // launch before the network returns.
                val jsonString = JSON.toJSONString(serverBottomTabBar)
                bottomTabBarRepository.saveLocalBottomTabBar(jsonString)
                // postValue updates observers with the new list; the fragments map is not cleared
                // here, so entries for URLs still in the list are reused.
                bottomTabBarLiveData.postValue(serverBottomTabBar.list)
            }
        }
    }

    /**
     * 加载缓存的 Bottom Tab Bar 数据
     *
     * 如果 LiveData 中没有数据，从本地加载
     * 这样可以快速显示底部栏，不需要等待网络请求
     */
    private fun loadCachedBottomTabBarData() {
        HomeProxyLog.logDebug(logTag, "start to load cached bottom tab bar data from local")
        val tabBarBean = bottomTabBarRepository.getLocalBottomTabBar()
        // 数据有效: list 字段存在且不为空
        if (!tabBarBean.list.isNullOrEmpty()) {
            // 判断当前 lst 是否有数据，无数据才进行替换
            val dataLiveList: List<BottomTabBarItemBean>? =
                bottomTabBarLiveData.value
            // The cache only fills an empty LiveData and never overwrites a list that is already
            // there, for example one delivered by an earlier server fetch in this ViewModel.
            if (dataLiveList.isNullOrEmpty()) {
                bottomTabBarLiveData.value = tabBarBean.list
            }
        }
    }

    /**
     * 解析路由跳转参数
     * 支持多种参数类型：tab、uid、uuid、redirectUrl
     */
    fun parseSupportIntent(intent: Intent?) {
        // Cleared by a uid or uuid mismatch; when false, redirectUrl is ignored.
        var shouldHandleRouter = true

        HomeProxyLog.logDebug(logTag, "parse support intent params from home activity")

        // 解析 tab 参数，用于跳转到特定的 Tab
        intent?.extras?.getString("tab")?.let { key ->
            var position =
                bottomTabBarLiveData.value?.indexOfFirst { item ->
                    // 按 HomeTab 名称的小写形式匹配 tab
                    HomeRouterUtil.tabFromKey(item.key)?.name?.lowercase() == key
                } ?: 0
            // Example: key "mine" is compared with each tab's HomeTab name in lowercase; no match
            // gives -1, which becomes 0. A missing list also yields 0.
            if (position == -1) {
                // 没有找到指定的 tab，默认跳转到第一个
                position = 0
            }
            // Setting the index triggers the observer from initHomeStatus, which forwards the tab
            // to HomeProxyStatus.switchTab.
            index.value = position
            HomeProxyLog.logDebug(
                logTag,
                "goto index ${index.value} because router key: $key",
            )
        }

        // uid 不相同，弹窗提示 - 当跳转携带uid编号和当前登录用户uid不一致时，阻塞跳转并弹窗
        var uidChecked = true
        val uidEncryption = intent?.extras?.getString("uid")
        if (uidEncryption != null) {
            val uidOrNull = OService.getService(AccountService::class.java).uid
            val currentUid = uidOrNull ?: ""
            HomeProxyLog.logDebug(
                logTag,
                "get uid from url: $uidEncryption, current uid: $currentUid",
            )
            // The uid extra is compared with the lowercased MD5 hex of the logged-in uid. When
            // nobody is logged in, there is nothing to hash, so any non-empty uid extra counts as
            // a mismatch.
            val currentUidEncryption =
                if (currentUid.isNotEmpty()) {
                    EncryptUtils.md5HexOfString(currentUid).lowercase()
                } else {
                    currentUid
                }
            // An empty uid extra is treated as no check; the comparison lowercases the extra as
            // well.
            if (uidEncryption.isNotEmpty() && uidEncryption.lowercase() != currentUidEncryption) {
                HomeProxyLog.logWarning(logTag, "uid not same!")
                showUidNotSameDialog()
                uidChecked = false
                shouldHandleRouter = false
            }
        }

        // uuid 不同，弹窗提示 - 当跳转携带uuid编号设备和当前连接设备不一致,阻塞跳转,弹窗：
        if (uidChecked) {
            intent?.extras?.getString("uuid")?.let { uuidEncryption ->
                val currentUuid =
                    OService.getService(DeviceService::class.java).currentDeviceUuid ?: ""
                HomeProxyLog.logDebug(
                    logTag,
                    "get uuid from url: $uuidEncryption, current uuid: $currentUuid",
                )
                // Compared as-is with the current device uuid; with no device connected, any uuid
                // extra counts as a mismatch.
                if (uuidEncryption != currentUuid) {
                    HomeProxyLog.logWarning(logTag, "uuid not same!")
                    showUUIDNotSameDialog(uuidEncryption, intent?.extras?.getString("mac"))
                    shouldHandleRouter = false
                }
            }
        }

        if (shouldHandleRouter) {
            // 解析 ORouter 跳转参数
            val redirectUrl = intent?.extras?.getString("redirectUrl")
            HomeProxyLog.logDebug(logTag, "prepare redirect to url: $redirectUrl")
            if (redirectUrl != null) {
                var redirectUrlStr: String = redirectUrl
                // The redirect is URL-decoded as UTF-8; if decoding throws, the raw extra is used
                // unchanged.
                try {
                    redirectUrlStr =
                        URLDecoder.decode(redirectUrlStr, ("utf-8"))
                } catch (eEncode: Exception) {
                    eEncode.printStackTrace()
                }
                // A redirect that is empty after decoding is skipped; navigation uses the
                // application context, not the activity.
                if (!TextUtils.isEmpty(redirectUrlStr)) {
                    ORouter.with(WowApp.getApplication())
                        .navigate(redirectUrlStr)
                }
            }
        }
    }

    private fun showUUIDNotSameDialog(
        uuid: String,
        mac: String?,
    ) {
        // The dialog is built later through MainTaskHandler instead of inline during intent
        // parsing.
        MainTaskHandler.post { displayUUIDNotSameDialog(uuid) }
    }

    private fun displayUUIDNotSameDialog(uuid: String) {
        // With no current activity, no dialog is shown and the blocked redirect is simply dropped.
        val context: Context? = WowApp.getCurrentActivity()
        context?.let {
            val dialog = MessageDialog(it)
            val uuidNotSameDialogTitle = it.getString(R.string.uuid_not_same_dialog_title)
            dialog.setTitleText(uuidNotSameDialogTitle)
            val uuidNotSameDialogContent = it.getString(R.string.uuid_not_same_dialog_content)
            dialog.setMessage(uuidNotSameDialogContent)
            dialog.setCloseButtonVisible(true)
            // Not dismissible, so only the close, confirm or cancel controls end it.
            dialog.setDismissible(false)
            val uuidNotSameToSwitch = it.getString(R.string.uuid_not_same_to_switch)
            // Confirm passes the linked uuid under the change-device tag on the default EventBus,
            // then closes the dialog.
            dialog.setConfirmButton(uuidNotSameToSwitch) {
                EventBus.getDefault().p(
                    "EVENT_BUS_TAG_EVENT_CHANGE_DEVICE",
                    uuid,
                )
                dialog.dismiss()
            }
            val errorDialogCancel = it.getString(R.string.error_dialog_cancel)
            dialog.setCancelButton(errorDialogCancel) { dialog.dismiss() }
            dialog.show()
        }
    }

    private fun showUidNotSameDialog() {
        MainTaskHandler.post { displayUidNotSameDialog() }
    }

    private fun displayUidNotSameDialog() {
        val context: Context? = WowApp.getCurrentActivity()
        context?.let {
            val dialog = MessageDialog(it)
            val uidNotSameDialogTitle = it.getString(R.string.uid_not_same_dialog_title)
            dialog.setTitleText(uidNotSameDialogTitle)
            val uidNotSameDialogContent = it.getString(R.string.uid_not_same_dialog_content)
            dialog.setMessage(uidNotSameDialogContent)
            dialog.setCloseButtonVisible(true)
            dialog.setDismissible(false)
            val uidNotSameToSwitch = it.getString(R.string.uid_not_same_to_switch)
            dialog.setConfirmButton(uidNotSameToSwitch) {
                // Confirm opens the account-and-safety page through the application context and
                // then closes the dialog.
                ORouter
                    .with(WowApp.getApplication())
                    .navigate(
                        "https://pages.example/account-and-safety/home?nav_bar=false",
                    )
                dialog.dismiss()
            }
            val errorDialogCancel = it.getString(R.string.error_dialog_cancel)
            dialog.setCancelButton(errorDialogCancel) { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * 通过 targetUrl 查找或创建 Fragment
     * 使用 Fragment 池管理，避免重复创建
     *
     * 查找顺序：
     * 1. 从内存池中查找
     * 2. 从 FragmentManager 中查找
     * 3. 创建新的 Fragment 实例
     */
    fun findFragmentByUrl(
        activity: HomeActivity,
        url: String,
    ): Fragment? {
        // 1. 首先尝试从内存池中获取（最快速度）
        val fragment = fragments[url]
        // A pooled fragment is reused only while it is added; one that is no longer added falls
        // through to the tag lookup.
        if (fragment != null && fragment.isAdded) return fragment

        // 2. 尝试从 FragmentManager 中查找（生成相同的 tag）
        val fragmentTag = generateFragmentTag(url)
        // Uses the same tag rule as restoreFragments, so a fragment the system recreated is picked
        // up again.
        val existingFragment = activity.supportFragmentManager.findFragmentByTag(fragmentTag)
        if (existingFragment != null) {
            // 找到已存在的 Fragment，添加到内存池并返回
            fragments[url] = existingFragment
            return existingFragment
        }

        // 3. 创建新的 Fragment 实例
        val newFragment = HomeRouterUtil.createFragment(activity, url)
        newFragment?.let { fragments[url] = it }
        return newFragment
    }

    /**
     * 生成 Fragment 的 tag
     *
     * @param url Fragment 的目标路由地址
     * @return 生成的 tag
     */
    fun generateFragmentTag(url: String): String = "home_tab_${url}"
}
