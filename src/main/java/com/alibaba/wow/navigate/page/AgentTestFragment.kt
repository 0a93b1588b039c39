/*
 * A test screen for the map agent. Clicking the input sends the typed query through AgentManager,
 * adding any previous action type and selected object, and records when it was sent. Results
 * arrive in mAgentCallback, which is registered with the navi state center in onCreateView and
 * removed in onDestroyView. The callback appends each summary, lists POIs or route plans and shows
 * the time since the query. For route results it keeps the first route's id and path, which the
 * start-navi button selects before navigation starts, while another button sends the shared
 * routeTestData command through NavigateManager.
 */
package com.alibaba.wow.navigate.page

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.EmulateNavigationConfig
import com.alibaba.wow.navigate.databinding.FragmentAgentTestBinding
import com.alibaba.wow.navigate.ui.MapActivity
import com.alibaba.wow.navigate.ui.base.widget.BaseWidget
import com.alibaba.wow.navigate.ui.fragment.BaseMapFragment
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.viewmodel.HomeMapViewModel
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.services.routepoisearch.RoutePOIItem
import com.amap.llm.agent.api.AMapAgentCallback
import com.amap.llm.agent.api.AMapAgentQueryParam
import com.amap.llm.agent.api.AMapAgentQueryResult
import com.amap.llm.agent.api.PoiResultWrapper

class AgentTestFragment : BaseMapFragment<FragmentAgentTestBinding, HomeMapViewModel>() {
    val TAG = "AgentTestFragment"
    /**
     * Collects summary lines from every callback of one query; only the input click clears it.
     */
    private var message = ""
    /**
     * Taken from the first entry of a route result map and read by the start-navi click; it stays
     * null if that key is not an Int.
     */
    var routeId: Int? = null
    var naviPath: AMapNaviPath? = null
    /**
     * Elapsed time shown is callback time minus this value: a query sent at 1000 ms with a result
     * at 1850 ms shows 850. Before any query it is 0, so the raw current time would be shown.
     */
    private var lastQueryTime = 0L
    companion object {
        /**
         * Shared by all instances of this fragment; when it is null the send button shows a toast
         * and does nothing else.
         */
        var routeTestData: CommandInfo<Byte>? = null
    }

    override fun getWidget(): BaseWidget? {
        return null
    }
    private var mAgentCallback = object : AMapAgentCallback {
        override fun onQueryResult(result: AMapAgentQueryResult?) {
            // The !! throws on a null result, so the later result?. checks never meet null.
            var msg = ("sequence: " + result?.sequence) + " summary: " + result!!.summary
            if (TextUtils.isEmpty(this@AgentTestFragment.message)) {
                this@AgentTestFragment.message = "播报文本： \n\n $msg"
            } else {
                this@AgentTestFragment.message += " \n $msg"
            }
            // post runs the update on the view's UI thread, and binding?. makes it do nothing once
            // the binding is gone.
            binding?.tvSummary?.post {
                binding?.tvSummary?.text = message
            }
            if (result?.actionType == AMapAgentQueryResult.ActionType.SELECT_POI_WORK_FLOW ||
                result?.actionType == AMapAgentQueryResult.ActionType.SEARCH_POI) {
                if (result?.resultObj is PoiResultWrapper) {
                    var resultObj: PoiResultWrapper = result?.resultObj as PoiResultWrapper
                    var listMsg = ""
                    // Titles are joined under one header, and a null title becomes an empty
                    // string.
                    for (i in 0 until resultObj.poiItemV2List.size) {
                        if (TextUtils.isEmpty(listMsg)) {
                            listMsg = "POI列表：\n\n ${resultObj.poiItemV2List.get(i)?.title ?: ""}"
                        } else {
                            listMsg += " \n ${resultObj.poiItemV2List.get(i)?.title ?: ""}"
                        }
                    }
                    binding?.tvResult?.post {
                        binding?.tvResult?.text = listMsg
                    }
                }
                // For these two POI action types the elapsed time is shown even when resultObj is
                // not a PoiResultWrapper.
                val currentTime = System.currentTimeMillis()
                val queryTime = currentTime - lastQueryTime
                binding?.tvQueryTime?.post {
                    binding?.tvQueryTime?.setText("本次query耗时：${queryTime}   actionType：${result?.actionType}")
                }
            }
            if (result?.actionType == AMapAgentQueryResult.ActionType.ROUTE_SEARCH) {
                if (result?.resultObj is List<*>) {
                    var resultObj: List<*> = result?.resultObj as List<*>
                    var listMsg = ""
                    // Every element is cast to RoutePOIItem, so any other element type throws
                    // ClassCastException.
                    for (i in 0 until resultObj.size) {
                        if (TextUtils.isEmpty(listMsg)) {
                            listMsg = "POI列表：\n\n ${(resultObj.get(i) as RoutePOIItem).title ?: ""}"
                        } else {
                            listMsg += " \n ${(resultObj.get(i) as RoutePOIItem).title ?: ""}"
                        }
                    }
                    binding?.tvResult?.post {
                        binding?.tvResult?.text = listMsg
                    }
                    // Unlike the POI branch, the time is shown here only when the result is a
                    // list.
                    val currentTime = System.currentTimeMillis()
                    val queryTime = currentTime - lastQueryTime
                    binding?.tvQueryTime?.post {
                        binding?.tvQueryTime?.setText("本次query耗时：${queryTime}   actionType：${result?.actionType}")
                    }
                }
            }
            if (result?.actionType == AMapAgentQueryResult.ActionType.REQUEST_ROUTE ||
                result?.actionType == AMapAgentQueryResult.ActionType.REQUEST_ROUTE_NAVI) {
                if (result?.resultObj is HashMap<*, *>) {
                    var listMsg = ""
                    val resultObj: HashMap<*, *> = result?.resultObj as HashMap<*, *>
                    var i = 0
                    // Plans are numbered from 1 in HashMap iteration order, which need not match
                    // the order the routes were produced in.
                    for (entry in resultObj.entries) {
                        val key = entry.key
                        val value = entry.value
                        i++
                        var path = value as AMapNaviPath
                        // Only the entry iterated first is kept for navigation; the rest are only
                        // listed.
                        if (i == 1) {
                            routeId = key as? Int
                            naviPath = path
                        }
                        // Only the first waypoint is logged, and only when the path has any.
                        if ((path.wayPoint?.size ?: 0) > 0) {
                            LogUtils.d(AgentManager.TAG, "AMapNaviPath wayPoint longitude: " + path.wayPoint.get(0).longitude + " latitude: " + path.wayPoint.get(0).latitude)
                        }
                        if (TextUtils.isEmpty(listMsg)) {
                            listMsg = "路线方案列表(高德不支持多轮，默认第一个)：\n\n 方案$i ${path.labels}"
                        } else {
                            listMsg += " \n 方案$i ${path.labels}"
                        }
                        listMsg += "   出行方式：${getRouteType(path.routeType)}"
                    }
                    binding?.tvResult?.post {
                        binding?.tvResult?.text = listMsg
                    }
                }
                // The time is shown for both route types, whether or not resultObj was a map.
                val currentTime = System.currentTimeMillis()
                val queryTime = currentTime - lastQueryTime
                binding?.tvQueryTime?.post {
                    binding?.tvQueryTime?.setText("本次query耗时：${queryTime}   actionType：${result?.actionType}")
                }
            }
        }
    }

    /**
     * Turns a route type code into its label: 1 gives driving, 2 cycling, 3 walking, 4 e-bike, and
     * any other value the "none" label.
     */
    private fun getRouteType(type: Int): String {
        return when (type) {
            1 -> {
                "驾车"
            }
            2 -> {
                "骑行"
            }
            3 -> {
                "步行"
            }
            4 -> {
                "电动车"
            }
            else -> {
                "无"
            }
        }
    }

    override fun getPageType(): MapPageType {
        return MapPageType.AGENT_INPUT
    }

    override fun initView(savedInstanceState: Bundle?) {
        showRouteMapView()

        binding?.etEnd?.setOnClickListener {
            AgentManager.instance.stopNavi()
        }

        // Clears the last query's text so the new summaries start fresh, and sets transport type 1
        // before every query.
        binding?.etInput?.setOnClickListener {
            message = ""
            binding?.tvSummary?.text = ""
            binding?.tvResult?.text = ""
            AgentManager.instance.setCurrentTransportType(1)
            var param = AMapAgentQueryParam()
            param.queryText = binding?.etInputText?.text?.toString()
            // When AgentManager still holds a previous action type, it is sent with its result
            // object so the query continues from it.
            if (AgentManager.instance.lastType != null) {
                param.lastActionType = AgentManager.instance.lastType
                param.selectedObject = AgentManager.instance.resultObj
                LogUtils.d(TAG, "agentQuery queryText: " + param.queryText + " lastActionType: " + param.lastActionType)
            }
            AgentManager.instance.agentQuery(param)
            // The send time is stamped after agentQuery returns.
            lastQueryTime = System.currentTimeMillis()
        }
        binding?.etClean?.setOnClickListener {
            binding?.etInputText?.setText("")
        }

        binding?.etStartNavi?.setOnClickListener {
            // Hands the path from the last route result to the navi report; routeId is selected
            // only if one was stored, otherwise AMapNavi keeps its current selection.
            AgentManager.instance.mNaviInfoReport.naviPath = naviPath
            routeId?.let {
                AMapNavi.getInstance(getContext())
                    ?.selectRouteId(it)
            }
            AMapNavi.getInstance(getContext())?.setEmulatorNaviSpeed(EmulateNavigationConfig.mCurSpeed)
            // 开启模拟时以模拟方式导航，否则以 GPS 方式导航
            AMapNavi.getInstance(getContext())
                .startNavi(if (EmulateNavigationConfig.mEnabledEmulator) 2 else 1)
        }
        binding?.etOpenNavi?.setOnClickListener {
            var act = activity as? MapActivity
            act?.open(MapPageType.NAVI.value, false, null)
        }

        binding?.etGmaSend?.setOnClickListener {
            // The let body is empty; only the null branch does anything, by stopping the click.
            routeTestData?.let {
            } ?: run {
                ToastUtils.showToast("路线规划数据不存在！！！")
                return@setOnClickListener
            }

            NavigateManager.instance.sendGMACommand(routeTestData,
                object : IResponseCallback<Byte> {
                    override fun onSuccess(data: CommandInfo<Byte>?) {
                        LogUtils.d(TAG, "sendRouteData onSuccess")
                    }

                    override fun onFail() {
                        LogUtils.d(TAG, "sendRouteData onFail")
                    }
                }
            )
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.d(TAG, "MapHomeFragment: onCreateView isAddToStack: ${isAddToStack}")
        showRouteMapView()
        routeMapView?.moveMyLocationCamera()
        // Paired with the removal in onDestroyView so the callback lives only as long as the view.
        AgentManager.instance.mNaviStateCenter.addAgentCallback(mAgentCallback)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AgentManager.instance.mNaviStateCenter.removeAgentCallback(mAgentCallback)
    }
}
