/*
 * Base activity for map screens that sets up a map in a fixed order. On view setup it sets the map
 * SDK privacy flags, checks permissions and starts location when they are already held, clears the
 * back stack and any leftover BaseMapFragment, then hands off to initMap. Each lifecycle callback
 * calls super first and then forwards to mapView, so initMap must have filled mapView before
 * onResume runs.
 */
package com.alibaba.wow.navigate.ui.base

import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.viewbinding.ViewBinding
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.ui.fragment.BaseMapFragment
import com.alibaba.wow.navigate.ui.view.mapview.BaseMapView
import com.amap.api.maps.MapsInitializer

/**
 * <p>
 * 地图 Activity 基类，管理地图视图生命周期
 * </p>
 */
abstract class BaseMapViewActivity<VB : ViewBinding> : BaseCheckPermissionsActivity<VB>() {

    companion object {
        /**
         * 打印 log 的 TAG
         */
        const val TAG = "BaseMapViewActivity"
    }

    abstract val mapView: BaseMapView

    @CallSuper
    override fun initView(savedInstanceState: Bundle?) {
        // Runs first so the map SDK's privacy flags are set before initMap creates or uses any
        // map.
        privacyCompliance()
        // Location starts here only when the check returns true; otherwise onPermissionsGranted is
        // not called from this method.
        if (checkAndRequestNeededPermissions()) {
            onPermissionsGranted(savedInstanceState)
        }
        LogUtils.d(
            TAG,
            "initView backStackEntryCount: ${supportFragmentManager.backStackEntryCount}"
        )
        val fragments = supportFragmentManager.fragments
        LogUtils.d(
            TAG,
            "initView fragments: ${fragments.joinToString(transform = { it.javaClass.simpleName })}"
        )
        // Pops each back-stack entry synchronously, so fragments restored from saved state leave
        // the stack before the removal pass below.
        while (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStackImmediate()
        }
        // Fragments added without the back stack survive the pops, so this transaction removes
        // every remaining BaseMapFragment.
        val ft = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is BaseMapFragment<*, *>) {
                ft.remove(fragment)
            }
        }
        // Allowing state loss lets this commit go through even after instance state has been
        // saved.
        ft.commitAllowingStateLoss()

        initMap(savedInstanceState)
    }

    /**
     * 实现相关初始化逻辑 func
     *
     * 实现如下功能：
     * 1、填充 [mapView]
     * 2、初始化 mapView
     */
    abstract fun initMap(savedInstanceState: Bundle?)

    /**
     * 同意隐私政策 func
     */
    private fun privacyCompliance() {
        MapsInitializer.updatePrivacyShow(
            this,
            true,
            true
        )
        MapsInitializer.updatePrivacyAgree(
            this, true
        )
    }

    /**
     * 权限申请成功后，执行逻辑，如启动定位服务
     */
    override fun onPermissionsGranted(savedInstanceState: Bundle?) {
        LogUtils.d(TAG, "onPermissionsGranted")
        AgentManager.instance.startLocation(true)
    }

    override fun onPermissionsDenied() {
        LogUtils.d(TAG, "onPermissionsDenied")
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The map view is destroyed after the activity's own teardown.
        mapView.onDestroy()
    }
}
