/*
 * Backs the map's search and navigation screens: it pages POI keyword searches and search history,
 * records and clears history through MapRepository, requests route calculations from BaseMapView
 * and looks up POI details. Each result reaches the UI as a UIState in its own flow, moving from
 * loading to success or error. Route results do not come back from the calculate calls; they
 * arrive on BaseMapView.sCalcRouteResultFlow. They reach the route flow only while
 * startCollectCalcResult is collecting them, and are matched against the pending request held in
 * the currentCalc fields.
 */
package com.alibaba.wow.navigate.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.GetHistoryPagingSource
import com.alibaba.wow.navigate.data.MapException
import com.alibaba.wow.navigate.data.MapRepository
import com.alibaba.wow.navigate.data.SearchPoiPagingSource
import com.alibaba.wow.navigate.model.ClearHistoryModel
import com.alibaba.wow.navigate.model.HistoryModel
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiRequestModel
import com.alibaba.wow.navigate.state.State
import com.alibaba.wow.navigate.state.UIState
import com.alibaba.wow.navigate.ui.paging.Pager
import com.alibaba.wow.navigate.ui.view.mapview.BaseMapView
import com.alibaba.wow.router.OService
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviPoi
import com.amap.api.services.core.LatLonPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.Pair

/**
 * Open so that subclasses can add screen logic; they share the protected repository and all the
 * flows below.
 */
open class MapViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "MapViewModel"
    }

    /**
     * Single repository instance used by the history, clear and POI detail calls.
     */
    protected val rep: MapRepository = MapRepository()

    /**
     * Latest keyword passed to getFirstPageOfPoi; the POI pager compares each response against it.
     */
    private var curKeyword = ""

    /**
     * Pages start at 1 with 10 items each. A load is judged a duplicate when page number, size and
     * request model all equal the previous load's.
     */
    private val poiPager =
        Pager(
            scope = viewModelScope,
            initPageNum = 1,
            pageSize = 10,
            sourceFactory = { SearchPoiPagingSource() },
            judgeDuplicateRequest = { preLoadParams, currLoadParams ->
                preLoadParams.pageNum == currLoadParams.pageNum
                        && preLoadParams.pageSize == currLoadParams.pageSize
                        && preLoadParams.requestParam == currLoadParams.requestParam
            },
            judgeInvalidResponse = {
                return@Pager curKeyword != it.requestParam?.keyword
            }
        )

    /**
     * One string serves as the request parameter for history pages and as the type sent when
     * clearing, so both calls cover the same history kinds.
     */
    private val searchHistoryType = "searchName,searchPoi"

    /**
     * History pages start at 0 with 20 items each. There is no stale-response check, because every
     * load uses the same fixed request parameter.
     */
    private val historyPager =
        Pager(
            scope = viewModelScope,
            initPageNum = 0,
            pageSize = 20,
            sourceFactory = { GetHistoryPagingSource() },
            judgeDuplicateRequest = { preLoadParams, currLoadParams ->
                preLoadParams.pageNum == currLoadParams.pageNum
                        && preLoadParams.pageSize == currLoadParams.pageSize
                        && preLoadParams.requestParam == currLoadParams.requestParam
            }
        )

    fun getHistoryPager(): Pager<String, HistoryModel> {
        return historyPager
    }

    fun clearHistoryPage() {
        historyPager.clear()
    }

    // 添加搜索历史的结果
    private val _addHistoryFlow = MutableStateFlow<UIState<Any>>(UIState())
    private val addHistoryFlow: Flow<UIState<Any>> = _addHistoryFlow

    private val _clearHistoryFlow = MutableStateFlow<UIState<Boolean>>(UIState())
    private val clearHistoryFlow: Flow<UIState<Boolean>> = _clearHistoryFlow

    /**
     * Always requests with searchHistoryType, so two first-page calls with the same page and size
     * count as duplicates.
     */
    fun getFirstPageOfHistory() {
        historyPager.firstPage(searchHistoryType)
    }

    fun getPoiPager(): Pager<SearchPoiRequestModel, SearchPoiItemModel> {
        return poiPager
    }

    fun clearPoiPage() {
        poiPager.clear()
    }

    /**
     * Updates curKeyword before anything else, so responses still in flight for an older keyword
     * are flagged invalid. An empty keyword clears the results instead of searching. A missing
     * latitude or longitude is sent as 0.0.
     */
    fun getFirstPageOfPoi(keyword: String, cityCode: String?, latitude: Double?, longitude: Double?) {
        curKeyword = keyword
        if (keyword.isEmpty()) {
            clearPoiPage()
            return
        }
        poiPager.firstPage(SearchPoiRequestModel(curKeyword, cityCode,
            LatLonPoint(latitude ?: 0.0, longitude ?: 0.0)
        ))
    }

    /**
     * Reports loading, then success with null data or the repository's error code and message. It
     * shares _addHistoryFlow with addSearchPoiHistory, so an observer cannot tell which add
     * produced a state.
     */
    fun addSearchNameHistory(name: String?) {
        viewModelScope.launch {
            _addHistoryFlow.value = UIState.loading()
            val baseModel = rep.addSearchNameHistory(name)
            if (baseModel.success) {
                _addHistoryFlow.value = UIState.success(null)
            } else {
                _addHistoryFlow.value = UIState.error(baseModel.code, baseModel.message)
            }
        }
    }

    fun addSearchPoiHistory(poiName: String?, poiId: String?, poiArea: String?, latLng: String?) {
        viewModelScope.launch {
            _addHistoryFlow.value = UIState.loading()
            val baseModel = rep.addSearchPoiHistory(poiName, poiId, poiArea, latLng)
            if (baseModel.success) {
                _addHistoryFlow.value = UIState.success(null)
            } else {
                _addHistoryFlow.value = UIState.error(baseModel.code, baseModel.message)
            }
        }
    }

    /**
     * Sends the current account uid with searchHistoryType, clearing exactly the kinds that the
     * history pager lists.
     */
    fun clearSearchHistory() {
        viewModelScope.launch {
            _clearHistoryFlow.value = UIState.loading()
            val baseModel = rep.clearSearchHistory(ClearHistoryModel(OService.getService(AccountService::class.java).getUid(), searchHistoryType))
            if (baseModel.success) {
                _clearHistoryFlow.value = UIState.success(null)
            } else {
                _clearHistoryFlow.value = UIState.error(baseModel.code, baseModel.message)
            }
        }
    }

    // making a route calling flag
    private var currentCalcCompleted = true

    //计算路径类型：1-驾车，2-骑行，3-步行
    private var currentCalcTransportType: Int? = null

    private var currentCalcStartPoi: NaviPoi? = null
    private var currentCalcEndPoi: NaviPoi? = null
    private var currentCalcPassPoi: List<NaviPoi>? = null

    /**
     * Together these make startCollectCalcResult idempotent until stopCollectCalcResult resets
     * them.
     */
    private var collectCalcResultJob: Job? = null
    private var isCollectingCalcResult = false

    // 计算路线的结果
    private val _routeResultFlow =
        MutableStateFlow<UIState<List<Pair<Int, AMapNaviPath>>>>(UIState())
    private val routeResultFlow: StateFlow<UIState<List<Pair<Int, AMapNaviPath>>>> =
        _routeResultFlow

    fun getAddHistoryFlow(): Flow<UIState<Any>> {
        return addHistoryFlow
    }

    fun getClearHistoryFlow(): Flow<UIState<Boolean>> {
        return clearHistoryFlow
    }
    fun getRouteResultFlow(): StateFlow<UIState<List<Pair<Int, AMapNaviPath>>>> {
        return routeResultFlow
    }

    private val _poiDetailFlow = MutableStateFlow<UIState<PoiItemModel>>(UIState())
    private val poiDetailFlow: Flow<UIState<PoiItemModel>> = _poiDetailFlow

    fun getPoiDetailFlow(): Flow<UIState<PoiItemModel>> {
        return poiDetailFlow
    }

    /**
     * Repeat calls return at once, so only one collector ever runs. Results come as triples:
     * success flag, list of (Int, path) pairs, and an error carrying code and message. Null items
     * are ignored, as is anything received when no request is pending.
     */
    fun startCollectCalcResult() {
        if (isCollectingCalcResult) return
        isCollectingCalcResult = true
        collectCalcResultJob = viewModelScope.launch {
            with(BaseMapView.sCalcRouteResultFlow) {
                collect {
                    LogUtils.d(TAG, "collect calculateRouteResult currentState: ${_routeResultFlow.value.state} currentCalcCompleted: ${currentCalcCompleted} success: ${it?.first} ")
                    if (it != null && !currentCalcCompleted) {
                        // Marks the request done before the outcome is handled; the mismatch
                        // branch below reopens it.
                        currentCalcCompleted = true
                        if (it.first) {
                            val paths = it.second
                            // The routeType of the first path identifies which transport mode
                            // produced this result.
                            val curCalcType = paths?.getOrNull(0)?.second?.routeType
                            val isCurCalcRoute = currentCalcTransportType == curCalcType
                            if (isCurCalcRoute) {
                                _routeResultFlow.update { UIState.success(paths) }
                            } else {
                                // A result for another transport mode is not shown, and the
                                // request stays pending so the matching result can still be
                                // accepted.
                                currentCalcCompleted = false
                                LogUtils.e(TAG, "isCurCalcRoute is false")
                            }
                        } else {
                            // Error code "20" becomes a mode-specific message, for example type 2
                            // gives nav_no_ride_route. Any other code, or an unknown type, uses
                            // the error's own message.
                            var msg: String? = when (it.third?.code) {
                                "20" -> {
                                    when (currentCalcTransportType) {
                                        1 -> WowApp.getApplication().getString(R.string.nav_no_drive_route)
                                        2 -> WowApp.getApplication().getString(R.string.nav_no_ride_route)
                                        3 -> WowApp.getApplication().getString(R.string.nav_no_walk_route)
                                        else -> it.third?.message
                                    }
                                }
                                else -> it.third?.message
                            }
                            // With no message from either source, the generic retry text is shown.
                            if (msg == null) {
                                msg = WowApp.getApplication().getString(R.string.nav_please_retry)
                            }
                            _routeResultFlow.update { _ -> UIState.error(it.third?.code, msg) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancels collection and forgets the pending request, then puts the route flow back to its
     * initial state. startCollectCalcResult must be called again before new results can be
     * received.
     */
    fun stopCollectCalcResult() {
        collectCalcResultJob?.cancel()
        collectCalcResultJob = null
        isCollectingCalcResult = false
        currentCalcCompleted = true
        currentCalcTransportType = null
        currentCalcStartPoi = null
        currentCalcEndPoi = null
        currentCalcPassPoi = null
        _routeResultFlow.update { UIState() }
    }

    /**
     * Stores the request before emitting loading and starting the BaseMapView calculation, so the
     * collector already treats it as pending when the result arrives. Only types 1 to 3 start a
     * calculation; any other type starts none.
     */
    fun calculateRoute(
        transportType: Int,
        start: NaviPoi,
        end: NaviPoi,
        passPois: List<NaviPoi>? = null
    ) {
        viewModelScope.launch {
            try {
                currentCalcCompleted = false
                currentCalcTransportType = transportType
                currentCalcStartPoi = start
                currentCalcEndPoi = end
                currentCalcPassPoi = passPois

                _routeResultFlow.update { UIState.loading() }

                when (transportType) {
                    1 -> BaseMapView.calculateDriveRoute(
                        start, end, passPois
                    )

                    2 -> BaseMapView.calculateRideRoute(
                        false, start, end, passPois
                    )

                    3 -> BaseMapView.calculateWalkRoute(
                        false, start, end, passPois
                    )
                }
            } catch (e: MapException) {
                // A MapException ends the pending request and sets the route state to error.
                e.printStackTrace()
                currentCalcCompleted = true
                _routeResultFlow.update {
                    UIState.error(null, e.message ?: WowApp.getApplication().getString(R.string.nav_please_retry))
                }
            }
        }
    }

    /**
     * Emits loading, then success with the mapped detail, or null data if the repository returns
     * null. Any exception thrown while fetching or mapping becomes an error carrying that
     * exception's message.
     */
    fun searchPoiDetails(context: Context, poiId: String?) {
        viewModelScope.launch {
            _poiDetailFlow.value = UIState(State.Loading)
            _poiDetailFlow.value = runCatching {
                UIState(
                    State.Success, data = rep.searchPoiDetails(context, poiId)?.let {
                        PoiItemModel.create(
                            it.poiId,
                            it.title,
                            it.snippet,
                            LatLng(it.latLonPoint.latitude, it.latLonPoint.longitude),
                            it.typeCode,
                            false,
                            it.adName,
                        )
                    }
                )
            }.getOrElse {
                UIState(State.Error, msg = it.message)
            }
        }
    }

    /**
     * Puts the detail flow back to its initial state, so a stale POI is not shown on the next
     * observation.
     */
    fun clearPoiDetails() {
        _poiDetailFlow.value = UIState()
    }
}
