/*
 * Provides a base for map-page panels that is set up once through init, which stores the owner,
 * map operator and bundle and then runs the binding, view-model, view and data hooks in that
 * order. Map and page calls are forwarded to the given IMapOpr, so they do nothing while it is
 * null. initData follows the navigation state flow and turns each state into a start or end
 * dispatch, whose effect depends on getType. enter shows the widget and observes the lifecycle;
 * exit hides it, cancels its coroutine scope and stops observing.
 */
package com.alibaba.wow.navigate.ui.base.widget

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.data.AMapNaviProcessManager
import com.alibaba.wow.navigate.model.NaviState
import com.alibaba.wow.navigate.ui.base.IMapOpr
import com.alibaba.wow.navigate.ui.dialog.TipsDialog
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.view.mapview.NaviMapView
import com.alibaba.wow.navigate.ui.view.mapview.RouteMapView
import com.alibaba.wow.navigate.utils.PreconditionJudge
import com.amap.api.maps.model.LatLng
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

abstract class BaseWidget : FrameLayout, IMapOpr, DefaultLifecycleObserver {

    protected var mLifecycleOwner: LifecycleOwner? = null

    /**
     * Read from the current owner on every access, so it is null until init has run.
     */
    protected val mLifecycleScope: CoroutineScope? get() = mLifecycleOwner?.lifecycleScope
    protected var mMapOpr: IMapOpr? = null
    protected var mParams: Bundle? = null
    private var mTipsDialog: TipsDialog? = null
    /**
     * Created with the widget and cancelled by exit; this class never assigns a new scope, so
     * anything launched in it after exit does not run.
     */
    protected var mWidgetScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main + CoroutineName("${this.javaClass.simpleName}-scope"))

    /**
     * The fields are set before the hooks so that overridden hooks can already read the owner, map
     * operator and params.
     */
    fun init(
        lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner,
        mapOpr: IMapOpr?, params: Bundle?,
    ) {
        this.mLifecycleOwner = lifecycleOwner
        this.mMapOpr = mapOpr
        this.mParams = params
        initViewBinding()
        initViewModel(viewModelStoreOwner)
        initView()
        initData()
    }

    abstract fun getType(): MapPageType

    fun <T> getData(key: String): T? {
        // Returns null when no params were passed or the key is absent.
        return mParams?.get(key) as? T
    }

    fun moveToCenter() {
        routeMapView?.moveMyLocationCamera()
    }

    fun todoIfGrantLocationPermissions(grantAction: () -> Unit) {
        todoIfGrantOrDenyLocationPermissions(grantAction, {})
    }

    fun todoIfGrantOrDenyLocationPermissions(grantAction: () -> Unit, denyAction: () -> Unit) {
        // The failure message is ignored; a satisfied check runs grantAction and an unsatisfied
        // one runs denyAction.
        PreconditionJudge.startJudge(object : PreconditionJudge.PreconditionCallback {
            override fun onPreconditionNotSatisfied(message: String?) {
                LogUtils.d(TAG, "onDenied")
                denyAction()
            }

            override fun onPreconditionSatisfied() {
                LogUtils.d(TAG, "onGranted")
                grantAction()
            }
        }, null, false)
    }

    @CallSuper
    open fun initData() {
        mWidgetScope.launch {
            // Collection lasts until exit cancels the widget scope, so every state emitted in
            // between is dispatched.
            AMapNaviProcessManager.naviStateFlow.collect {
                if (it == NaviState.START) {
                    alreadyEnd = false // 重置为默认
                    dispatchOnNaviStart()
                } else {
                    dispatchOnNaviEnd(it)
                }
            }
        }
    }

    @CallSuper
    open fun initViewBinding() {}

    @CallSuper
    open fun initViewModel(viewModelStoreOwner: ViewModelStoreOwner) {}

    @CallSuper
    open fun initView() {
        when (getType()) {
            MapPageType.NAVI -> {
                routeMapView?.visibility = GONE
                naviMapView?.visibility = VISIBLE
            }
            else -> {
                routeMapView?.visibility = VISIBLE
                naviMapView?.visibility = GONE
            }
        }
    }

    /**
     * The action runs only if the connection check passes; the wear check then runs inside the
     * widget scope, so the action may run after this method has returned.
     */
    fun todoIfDeviceConnectedAndWorn(action: () -> Unit) {
        todoIfDeviceConnected {
            todoIfDeviceWorn {
                action()
            }
        }
    }

    fun todoIfDeviceConnected(action: () -> Unit) {
        // Checked at once on the calling thread; the action runs only when isDeviceConnect(true)
        // returns true.
        val notConnected = !NavigateManager.instance.isDeviceConnect(true)
        if (!notConnected) {
            action()
        }
    }

    fun todoIfDeviceWorn(action: () -> Unit) {
        mWidgetScope.launch {
            val notWorn = !NavigateManager.instance.isWorn(true)
            if (!notWorn) {
                action()
            }
        }
    }

    /**
     * Lets a NAVI page handle only the first end state; a later START sets it back to false.
     */
    protected var alreadyEnd = false
    open fun dispatchOnNaviEnd(naviState: NaviState) {
        when (getType()) {
            MapPageType.NAVI -> {
                if (alreadyEnd) return
                alreadyEnd = true // 避免导航退出时高德导航回调两次NaviEnd
                // For example, STOP_NAVI goes back to the previous page, while any other state
                // that is not START opens the END page without adding to the back stack.
                if (naviState == NaviState.STOP_NAVI) {
                    prevStep()
                } else {
                    nextStep(MapPageType.END, null, false)
                }
            }
            else -> {
            }
        }
    }

    open fun dispatchOnNaviStart() {
        // On a START, non-NAVI pages switch to the NAVI page; the NAVI page itself ignores it.
        when (getType()) {
            MapPageType.NAVI -> {
            }
            else -> {
                nextStep(MapPageType.NAVI, null, false)
            }
        }
    }

    override val routeMapView: RouteMapView? get() {
        return mMapOpr?.routeMapView
    }

    override val naviMapView: NaviMapView? get() {
        return mMapOpr?.naviMapView
    }

    override fun moveTo(animateMove: Boolean, latLng: LatLng?, zoomLevel: Float?) {
        mMapOpr?.moveTo(animateMove, latLng, zoomLevel)
    }

    override fun nextStep(type: MapPageType, params: Bundle?, addToBackStack: Boolean) {
        mMapOpr?.nextStep(type, params, addToBackStack)
    }

    override fun prevStep(type: MapPageType?, params: Bundle?) {
        mMapOpr?.prevStep(type, params)
    }

    open fun enter() {
        visibility = VISIBLE
        mLifecycleOwner?.lifecycle?.addObserver(this)
    }

    open fun exit() {
        visibility = GONE
        // A cancelled scope cannot be used again, so a widget that calls enter after exit no
        // longer receives navigation states.
        mWidgetScope.cancel("${this.javaClass.simpleName} exit")
        mLifecycleOwner?.lifecycle?.removeObserver(this)
    }

    protected fun launchInWidget(block: suspend () -> Unit) {
        mWidgetScope.launch {
            block()
        }
    }

    /**
     * Left empty so that this view and its children skip the framework's restoring of their saved
     * view state.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
    }

    companion object {
        const val TAG = "BaseWidget"
    }

    /**
     * The constructors only pass their arguments on; init must still be called before the widget
     * is used.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
