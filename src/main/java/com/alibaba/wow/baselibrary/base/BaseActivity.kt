/*
 * Base for the app's activities. onCreate fixes the orientation, then sets up OService injection,
 * a tracking lifecycle observer and the EventBus call. It then sets the content view, styles the
 * system bars and calls the subclass hooks in a fixed order. Activity results for the two GMAUtils
 * request codes and connect-device events are routed into GMAUtils. Permission results are sent on
 * EventBus as a map.
 */
package com.alibaba.wow.baselibrary.base

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.alibaba.wow.baselibrary.component.GMAUtils
import com.alibaba.wow.router.OService
import com.alibaba.wow.track.PageParamsProvider
import com.alibaba.wow.track.TrackActivityLifecycleObserver
import com.gyf.immersionbar.ImmersionBar
import com.taobao.tao.log.TLog
import java.lang.ref.WeakReference
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity(), PageParamsProvider {

    companion object {
        private val TAG = BaseActivity::class.java.simpleName
    }

    /**
     * Returns this activity itself, typed as AppCompatActivity.
     */
    val mContext: AppCompatActivity by lazy {
        this
    }

    protected var mContentView: View? = null

    abstract fun getLayoutResId(): Int

    /**
     * Inflates with a null parent, so layout_* attributes on the layout's root are not applied. A
     * zero or negative id only logs, leaving mContentView null and no content view set.
     */
    open fun setContentLayout() {
        if (getLayoutResId() > 0) {
            mContentView = layoutInflater.inflate(getLayoutResId(), null, false)
            setContentView(mContentView)
        } else {
            TLog.loge(TAG, "getLayoutResId() is invalid")
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate and before any view is built.
        // setContentLayout runs before the hooks, so initView can already find views, and
        // observeData runs before initData.
        if (isScreenFixedPortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        EventBus.f().u(this)
        OService.inject(this)
        lifecycle.addObserver(TrackActivityLifecycleObserver())
        setContentLayout()
        initImmersionBar()
        initView(savedInstanceState)
        initTopBar()
        observeData()
        initData()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onResume() {
        super.onResume()
        // The ON_RESUME event is pushed only when the lifecycle is a LifecycleRegistry; otherwise
        // onResume adds nothing.
        if (lifecycle is LifecycleRegistry) {
            (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.f().z(this)
    }

    /**
     * 初始化状态栏
     */
    protected open fun initImmersionBar() {
        with(ImmersionBar.with(this, false)) {
            transparentStatusBar()
            statusBarDarkFont(isStatusBarDarkFont())
            // Qualified with this@BaseActivity because inside with() the bare name would resolve
            // to ImmersionBar's own navigationBarColor.
            navigationBarColor(this@BaseActivity.navigationBarColor())
            autoNavigationBarDarkModeEnable(true)
            init()
        }
    }

    protected open fun isScreenFixedPortrait(): Boolean = true

    protected open fun isStatusBarDarkFont(): Boolean = true

    /**
     * Returns a color resource id, not a color value.
     */
    protected open fun navigationBarColor(): Int = android.R.color.white

    /**
     * 初始化 顶部栏
     */
    protected open fun initTopBar() {}

    /**
     * 观察数据
     */
    protected open fun observeData() {}

    /**
     * 初始化 数据
     */
    protected open fun initData() {}

    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TLog.logi("GMA.BaseActivity","onActivityResult requestCode:"+requestCode)
        // Only RESULT_OK results with one of the two GMAUtils request codes go to GMAUtils, behind
        // a WeakReference so it holds no strong reference to the activity. Every other result goes
        // to super.
        if (resultCode == RESULT_OK &&
            (requestCode == GMAUtils.REQUEST_CODE_ASSOCIATE_PENDING || requestCode == GMAUtils.REQUEST_CODE_DEVICE_FOUND)) {
            GMAUtils.handleActivityResult(WeakReference(this),requestCode,resultCode,data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Subscribe(tags = ["EVENT_BUS_TAG_CONNECT_DEVICE"],threadMode = ThreadMode.MAIN)
    fun onEventBLEReconnect(event: MessageEvent<String>?) {
        TLog.logi("GMA.BaseActivity", "step3: CDM pair start")
        // Returns when the event or its a() value is null, so the !! below cannot throw.
        if (event?.a() == null){
            return
        }
        GMAUtils.connectDeviceBluetooth(WeakReference(this),event.a()!!)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Packs the raw arrays under fixed keys so receivers of the permission-result tag can read
        // them by name.
        val map = HashMap<String, Any>().apply {
            put("requestCode",requestCode)
            put("permissions",permissions)
            put("grantResults",grantResults)
        }
        EventBus.f().p("EVENT_BUS_TAG_PERMISSION_RESULT",map)
    }

    override fun extraPageParams(): Map<String, String>? = null
}
