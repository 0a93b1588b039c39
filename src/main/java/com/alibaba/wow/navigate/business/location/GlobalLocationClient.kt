/*
 * Process-wide entry point that runs location requests on the main looper. Every start and stop is
 * posted to a main-thread Handler, so bis and the shared once source change only on that thread.
 * All one-shot requests reuse a single once-mode source, while each business id gets its own
 * MultiLocation in bis. initClient must be called first: the start methods return false until
 * then, and the posted work dereferences the stored context.
 */
package com.alibaba.wow.navigate.business.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.state.NaviState
import java.util.HashMap

class GlobalLocationClient private constructor() : IGlobalLocation {

    companion object {
        const val TAG = "GlobalLocationClient"
        val instance: GlobalLocationClient = GlobalLocationClient()
    }

    private var onceLocation: OnceLocation = OnceLocation()

    val bis: HashMap<Int, MultiLocation> = hashMapOf()

    private val mHandler = Handler(Looper.getMainLooper())
    private var mContext: Context? = null
    private var isInit = false

    fun initClient(context: Context) {
        mContext = context
        isInit = true
        LogUtils.d(TAG, "initClient >>>")
    }

    override fun startOnceLocation(listener: GlobalLocationListener?): Boolean {
        if (!isInit) {
            return false
        }
        // Returning true means the request was queued, not that a fix was obtained. Listeners stay
        // registered on the shared source across calls until stopOnceLocation removes them.
        mHandler.post {
            onceLocation.initAMapLocationClient(mContext!!)
            if (listener != null) {
                onceLocation.registerLocationListeners(listener)
            }
            onceLocation.getAMapLocationClient()?.also { amapLocationClient ->
                val option = onceLocation.getLocationOption()?.also {
                    // Recomputed on every request from the current navi state, so the flag follows
                    // state changes between calls.
                    it.isNoLocReqCgiEnable = AgentManager.instance.naviState != NaviState.INITIAL
                }
                amapLocationClient.setLocationOption(option)

            }
            onceLocation.startLocation()
        }
        return true
    }

    override fun stopOnceLocation(listener: GlobalLocationListener?) {
        mHandler.post {
            if (listener != null) {
                onceLocation.unregisterLocationListeners(listener)
            }
            onceLocation.stopLocation()
        }
    }

    override fun startLongLocation(
        business: Int, listener: GlobalLocationListener?, itv: Long
    ): Boolean {
        if (!isInit) {
            return false
        }
        // A repeated start for the same business reuses its source, adds the listener and applies
        // the new interval. For example, a second call with 5000 switches that source from 1000 to
        // 5000.
        mHandler.post {
            var bi: MultiLocation?
            if (!bis.containsKey(business)) {
                bi = MultiLocation()
                bi.initAMapLocationClient(mContext!!)
                bis[business] = bi
            } else {
                bi = bis[business]
            }
            if (listener != null) {
                bi?.registerLocationListeners(listener)
            }
            var amapLocationClient = bi?.getAMapLocationClient()
            amapLocationClient?.let {
                val l = bi?.getLocationOption()
                l?.interval = itv
                l?.isNoLocReqCgiEnable = AgentManager.instance.naviState != NaviState.INITIAL
                it.setLocationOption(l)
            }

            bi?.startLocation()
            LogUtils.d(TAG, "startAndRegisterLongLocation business>>>>>>>>>>>> $business bis size: ${bis.size}")
        }
        return true
    }

    override fun stopLongLocation(business: Int) {
        mHandler.post {
            // Removing the entry means a later start for this business builds a fresh
            // MultiLocation.
            val bi = bis.remove(business)
            bi?.clearListeners()
            bi?.destroy()
            LogUtils.d(TAG, "unregisterLongLocation business>>>>>>>>>>>>>> $business leave size: ${bis.size}")
        }
    }

    /**
     * Reads bis directly, so a start or stop still queued on the handler is not yet reflected
     * here.
     */
    override fun containBusiness(business: Int): Boolean {
        return bis.containsKey(business);
    }

    /**
     * Posted to the main looper and empties bis, so containBusiness stops reporting them once it
     * has run.
     */
    override fun forceStopAllLongLocation() {
        mHandler.post {
            bis.forEach {
                it.value?.clearListeners()
                it.value?.destroy()
            }
            bis.clear()
        }
    }

}
