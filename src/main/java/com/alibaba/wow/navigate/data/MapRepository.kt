/*
 * Wraps the map feature's data access in suspend functions. Keyword tips, POI lookups and route
 * planning go through the map SDK's callback APIs. Search history and saved home/company/plate
 * settings go to server APIs through the private request helpers. Each suspend function wraps one
 * asynchronous call in a continuation and resumes it from the SDK listener or network callback.
 * Server calls resume with a SimpleResponseModel whose first flag marks success and which
 * otherwise carries an error code and message. POI searches and route calculations resume with an
 * exception on failure. The addSearch*, addNaviHistory, addAddress and addPlate helpers build a
 * model and forward it to addSearchHistory or addUsualInfo.
 */
package com.alibaba.wow.navigate.data

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.voice.data.RoutePathRarefaction
import com.alibaba.wow.navigate.model.AddHistoryModel
import com.alibaba.wow.navigate.model.AddHistoryModelFactory
import com.alibaba.wow.navigate.model.AddUsualInfoModel
import com.alibaba.wow.navigate.model.BaseRequestModel
import com.alibaba.wow.navigate.model.ClearHistoryModel
import com.alibaba.wow.navigate.model.GetHistoryModel
import com.alibaba.wow.navigate.model.HistoryExtentStepModel
import com.alibaba.wow.navigate.model.HistoryPageModel
import com.alibaba.wow.navigate.model.HistoryWayPointModel
import com.alibaba.wow.navigate.model.PoiModel
import com.alibaba.wow.navigate.model.SearchPoiRequestModel
import com.alibaba.wow.navigate.model.SimpleResponseModel
import com.alibaba.wow.navigate.model.UsualInfoModel
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import com.alibaba.wow.network.mtop.data.WowMTopResponse
import com.alibaba.wow.network.mtop.utils.TypeUtils
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.enums.TravelStrategy
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviPoi
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 地图数据仓库
 *
 */
class MapRepository {

    /**
     * API names passed as apiName to request. The three history APIs use decoded result callbacks.
     * The add and delete setting APIs ask for the raw response and read its success field
     * themselves.
     */
    companion object {
        const val TAG = "MapRepository"

        // 历史记录
        const val GET_SEARCH_HISTORY_MTOP = "mtop.alibaba.genie.navihistoryfacadeservice.search"

        // 添加历史记录
        const val ADD_SEARCH_HISTORY_MTOP = "mtop.alibaba.genie.navihistoryfacadeservice.add"

        // 清除历史记录
        const val CLEAR_SEARCH_HISTORY_MTOP = "mtop.alibaba.genie.navihistoryfacadeservice.delete"

        // 家/公司/车牌信息
        const val GET_ADDRESS_OR_PLATE_MTOP =
            "mtop.alibaba.genie.usernavisettingfacadeservice.getlist"

        // 添加家/公司/车牌信息
        const val ADD_ADDRESS_OR_PLATE_MTOP =
            "mtop.alibaba.genie.usernavisettingfacadeservice.addandupdate"

        // 删除家/公司/车牌信息
        const val DELETE_ADDRESS_OR_PLATE_MTOP =
            "mtop.alibaba.genie.usernavisettingfacadeservice.delete"
    }

    /**
     * Overload for typed request models. It converts the model with convertToMap and delegates to
     * the map overload, so a null model sends null params.
     */
    private fun <P : BaseRequestModel, R : Any> request(
        needRawResponse: Boolean = false,
        apiName: String,
        params: P?,
        callback: Callback<R>
    ) {
        request(needRawResponse, apiName, params?.convertToMap(), callback)
    }

    /**
     * Builds a POST request for apiName and sends it through Network.requestAsync. needRawResponse
     * asks the network layer for the raw body. When the callback's result type is not String, that
     * body is parsed here with fastjson into the callback's type, so a Callback<WowMTopResponse>
     * receives the whole response object. In every other case the callback is handed to the
     * network layer unchanged.
     */
    private fun <R : Any> request(
        needRawResponse: Boolean = false,
        apiName: String,
        params: Map<String, Any?>?,
        callback: Callback<R>
    ) {
        LogUtils.d(
            TAG,
            "request >>> needRawResponse: $needRawResponse apiName: $apiName params: $params"
        )

        val requestData = MTopRequest.Builder()
            .apiName(apiName)
            .method("POST")
            .params(params)
            .needRawResponse(needRawResponse)
            .build()

        // Resolves the result type from the callback's class. The type decides the branch below
        // and is the fastjson target type for the raw-body parse.
        val type = TypeUtils.getCallbackType(callback::class.java)

        // Only a raw request with a non-String target takes the wrapping callback. Example:
        // addUsualInfo passes needRawResponse true with Callback<WowMTopResponse>, so it lands
        // here. getSearchHistory passes false and goes straight to the else branch.
        if (needRawResponse && type.typeName != String::class.java.typeName) {
            Network.requestAsync(
                requestData,
                object : Callback<String> {
                    override fun onSuccess(value: String?) {
                        // A parse error is turned into onFailure with code "-1" and the exception
                        // message. The caller's callback therefore receives a failure instead of
                        // the exception escaping from the network callback.
                        try {
                            @Suppress("UNCHECKED_CAST")
                            val obj = JSON.parseObject(value, type) as R?
                            callback.onSuccess(obj)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onFailure("-1", e.message)
                        }
                    }

                    // Transport failures reach the caller with the network layer's code and
                    // message unchanged.
                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        callback.onFailure(errorCode, errorMessage)
                    }
                })
        } else {
            Network.requestAsync(requestData, callback)
        }
    }

    /**
     * Starts an asynchronous input-tips query. Results arrive on listener, not as a return value,
     * and the listener must already be set when requestInputtipsAsyn runs.
     */
    fun queryInputtips(
        context: Context,
        keyWord: String,
        cityCode: String? = null,
        listener: Inputtips.InputtipsListener,
    ) {
        val inputQuery = InputtipsQuery(keyWord, cityCode);
        // Keeps tips within the city given by cityCode.
        inputQuery.cityLimit = true;
        val inputTip = Inputtips(context, inputQuery);
        inputTip.setInputtipsListener(listener);
        // 获取address中的关键词的输入提示
        inputTip.requestInputtipsAsyn()
    }

    /**
     * 根据poi id搜索pioiItem
     *
     */
    suspend fun searchPoiDetails(context: Context, poiId: String?): PoiItemV2? {
        LogUtils.d(
            TAG, "searchPoiDetails: " +
                    " poiId: $poiId"
        )
        // Suspends until the SDK reports the id lookup. The query carries an empty keyword, type
        // and city, and the lookup is driven by the poiId passed to searchPOIIdAsyn. Result code
        // 1000 resumes with the item, which may still be null. Any other code resumes with a
        // Throwable whose message is the code text, and that exception propagates out of this
        // suspend function.
        return suspendCancellableCoroutine { cont ->
            val query = PoiSearchV2.Query("", "", "")
            val showFields = PoiSearchV2.ShowFields(-1)
            query.showFields = showFields
            val poiSearchV2 = PoiSearchV2(context, query)
            val listener = object : PoiSearchV2.OnPoiSearchListener {
                override fun onPoiItemSearched(poiItem: PoiItemV2?, rCode: Int) {
                    LogUtils.d(TAG, "onPoiItemSearched: " +
                            "p0: $poiItem, code: $rCode")
                    if (rCode == 1000) {
                        cont.resume(poiItem)
                    } else {
                        cont.resumeWithException(Throwable(rCode.toString()))
                    }
                }

                // This search object only starts an id lookup, so list results are ignored.
                override fun onPoiSearched(poiResult: PoiResultV2?, rCode: Int) {

                }

            }
            // The listener is set before the search starts so that the asynchronous result has a
            // receiver.
            poiSearchV2.setOnPoiSearchListener(listener)
            poiSearchV2.searchPOIIdAsyn(poiId)
        }
    }

    /**
     * 搜索poi
     *
     * @param pageNum 当前页
     * @param pageSize 每页数目
     */
    suspend fun searchPoiList(
        context: Context,
        pageNum: Int, pageSize: Int,
        searchPoiRequestModel: SearchPoiRequestModel?
    ): PoiResultV2? {

        // A null request model leaves keyword, city and location null, and the query is still sent
        // with those nulls.
        val keyword = searchPoiRequestModel?.keyword
        val cityCode = searchPoiRequestModel?.cityCode
        val latLonPoint = searchPoiRequestModel?.latLngPoint

        LogUtils.d(
            TAG, "searchPoiList: " +
                    " pageNum: $pageNum" +
                    " pageSize: $pageSize" +
                    " requestModel: $searchPoiRequestModel"
        )

        // Builds a paged keyword query. pageNum and pageSize pass straight to the SDK, and the
        // location comes from the request model.
        return suspendCancellableCoroutine { cont ->
            val query = PoiSearchV2.Query(keyword, "", cityCode)
            query.pageSize = pageSize
            query.pageNum = pageNum
            query.location = latLonPoint
            // Results are not sorted by distance, and cityCode does not restrict them to that
            // city.
            query.isDistanceSort = false
            query.isCityLimit = false

            // 设置查询结果展示项
            val showFields = PoiSearchV2.ShowFields(-1)
            query.showFields = showFields

            val poiSearchV2 = PoiSearchV2(context, query)
            val listener = object : PoiSearchV2.OnPoiSearchListener {
                // No id lookup is started on this object, so this callback stays empty.
                override fun onPoiItemSearched(poiItem: PoiItemV2?, rCode: Int) {
                }

                // Result code 1000 resumes with the page, whose pois may be empty or null. Any
                // other code resumes with a Throwable carrying the code as its message, and it
                // propagates to the caller of searchPoiList.
                override fun onPoiSearched(poiResult: PoiResultV2?, rCode: Int) {
                    LogUtils.d(
                        TAG, "onPoiSearched: " +
                                "size: ${poiResult?.pois?.size}, code: $rCode"
                    )
                    if (rCode == 1000) {
                        cont.resume(poiResult)
                    } else {
                        cont.resumeWithException(Throwable(rCode.toString()))
                    }
                }
            }

            poiSearchV2.setOnPoiSearchListener(listener)
            poiSearchV2.searchPOIAsyn()
        }
    }

    /**
     * 路径规划 驾车
     */
    suspend fun calculateDriveRoute(
        context: Context,
        start: NaviPoi,
        end: NaviPoi,
        passPoints: List<NaviPoi>? = null
    ): List<Pair<Int, AMapNaviPath>> {
        // Suspends until the navigation instance from AMapNavi.getInstance(context) reports this
        // calculation. Both callbacks remove the listener before resuming, so it does not receive
        // results of later calculations. Failure resumes with a Throwable holding
        // errorDescription, which may be null. The ride and walk methods below follow the same
        // pattern.
        return suspendCoroutine { cont ->
            val listener = object : SimpleNaviListener() {
                override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
                    super.onCalculateRouteFailure(result)
                    AMapNavi.getInstance(context).removeAMapNaviListener(this)
                    LogUtils.d(TAG, "calculateRideRoute onCalculateRouteFailure: $result")
                    cont.resumeWithException(Throwable(result?.errorDescription))
                }

                override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                    super.onCalculateRouteSuccess(result)
                    AMapNavi.getInstance(context).removeAMapNaviListener(this)
                    // Pairs each returned route id with its path from naviPaths and drops ids that
                    // have no path. Example: routeid [12, 13] with only 12 present gives [(12,
                    // path12)]. A null result or null routeid list gives an empty list, not an
                    // exception.
                    val paths = mutableListOf<Pair<Int, AMapNaviPath>>()
                    result?.routeid?.forEach {
                        AMapNavi.getInstance(context).naviPaths?.get(it)?.let { path ->
                            paths.add(it to path)
                        }
                    }
                    LogUtils.d(TAG, "calculateWalkRoute onCalculateRouteSuccess: $result paths: $paths")
                    cont.resume(paths)
                }
            }
            // The listener is added before the calculation starts so that its callbacks can reach
            // this continuation.
            AMapNavi.getInstance(context).addAMapNaviListener(listener)
            // The drive call takes start, end, then via points, with strategy value 10. The ride
            // and walk calls take the via points before end.
            AMapNavi.getInstance(context).calculateDriveRoute(
                start,
                end,
                passPoints,
                // 驾车策略
                10
            )
        }
    }

    /**
     * 路径规划 骑行
     */
    suspend fun calculateRideRoute(
        context: Context,
        single: Boolean,
        start: NaviPoi,
        end: NaviPoi,
        passPoints: List<NaviPoi>? = null
    ): List<Pair<Int, AMapNaviPath>> {
        // Same listener and resume handling as calculateDriveRoute. single selects
        // TravelStrategy.SINGLE, otherwise MULTIPLE.
        return suspendCoroutine { cont ->
            val listener = object : SimpleNaviListener() {
                override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
                    super.onCalculateRouteFailure(result)
                    AMapNavi.getInstance(context).removeAMapNaviListener(this)
                    LogUtils.d(TAG, "calculateRideRoute onCalculateRouteFailure: $result")
                    cont.resumeWithException(Throwable(result?.errorDescription))
                }

                override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                    super.onCalculateRouteSuccess(result)
                    AMapNavi.getInstance(context).removeAMapNaviListener(this)
                    val paths = mutableListOf<Pair<Int, AMapNaviPath>>()
                    result?.routeid?.forEach {
                        AMapNavi.getInstance(context).naviPaths?.get(it)?.let { path ->
                            paths.add(it to path)
                        }
                    }
                    LogUtils.d(TAG, "calculateWalkRoute onCalculateRouteSuccess: $result paths: $paths")
                    cont.resume(paths)
                }
            }
            // The listener is registered before the ride calculation starts so that its callbacks
            // can reach this continuation.
            AMapNavi.getInstance(context).addAMapNaviListener(listener)
            // The argument order here is start, via points, end, which differs from the drive
            // call.
            AMapNavi.getInstance(context).calculateRideRoute(
                start,
                passPoints,
                end,
                if (single) TravelStrategy.SINGLE else TravelStrategy.MULTIPLE
            )
        }
    }

    /**
     * 路径规划 步行
     */
    suspend fun calculateWalkRoute(
        context: Context,
        single: Boolean,
        start: NaviPoi,
        end: NaviPoi,
        passPoints: List<NaviPoi>? = null
    ): List<Pair<Int, AMapNaviPath>> {
        // Same listener and resume handling as calculateDriveRoute. single selects
        // TravelStrategy.SINGLE, otherwise MULTIPLE.
        return suspendCoroutine { cont ->
            val listener = object : SimpleNaviListener() {
                override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
                    super.onCalculateRouteFailure(result)
                    AMapNavi.getInstance(context).removeAMapNaviListener(this)
                    LogUtils.d(TAG, "calculateWalkRoute onCalculateRouteFailure: $result")
                    cont.resumeWithException(Throwable(result?.errorDescription))
                }

                override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                    super.onCalculateRouteSuccess(result)
                    AMapNavi.getInstance(context).removeAMapNaviListener(this)
                    val paths = mutableListOf<Pair<Int, AMapNaviPath>>()
                    result?.routeid?.forEach {
                        AMapNavi.getInstance(context).naviPaths?.get(it)?.let { path ->
                            paths.add(it to path)
                        }
                    }
                    LogUtils.d(TAG, "calculateWalkRoute onCalculateRouteSuccess: $result paths: $paths")
                    cont.resume(paths)
                }
            }
            AMapNavi.getInstance(context).addAMapNaviListener(listener)
            // The walk call also takes via points before end.
            AMapNavi.getInstance(context).calculateWalkRoute(
                start,
                passPoints,
                end,
                if (single) TravelStrategy.SINGLE else TravelStrategy.MULTIPLE
            )
        }
    }

    /**
     * 查询导航或地点搜索结果历史列表
     */
    suspend fun getSearchHistory(getHistoryModel: GetHistoryModel): SimpleResponseModel<HistoryPageModel> {
        LogUtils.d(TAG, "getSearchHistory >>> $getHistoryModel")
        // Resumes normally in both outcomes, so callers check the model's success flag instead of
        // catching. Success carries the decoded page as data, and failure carries the code and
        // message.
        return suspendCancellableCoroutine { cont ->
            request(
                needRawResponse = false,
                apiName = GET_SEARCH_HISTORY_MTOP,
                params = getHistoryModel,
                object : Callback<HistoryPageModel> {
                    override fun onSuccess(value: HistoryPageModel) {
                        LogUtils.d(TAG, "getSearchHistory >>> onSuccess value: $value")
                        cont.resume(SimpleResponseModel(true, data = value))
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        LogUtils.d(TAG, "getSearchHistory >>>  onFailure errorCode: $errorCode errorMessage: $errorMessage")
                        cont.resume(SimpleResponseModel(false, code = errorCode, message = errorMessage))
                    }
                })
        }
    }

    /**
     * 添加某一条搜索记录
     */
    suspend fun addSearchHistory(addHistoryModel: AddHistoryModel): SimpleResponseModel<Any> {
        LogUtils.d(TAG, "addSearchHistory >>> $addHistoryModel")
        // Every add-history helper ends here. Failure passes code and message positionally as the
        // model's second and third arguments.
        return suspendCancellableCoroutine { cont ->
            request(
                needRawResponse = false,
                apiName = ADD_SEARCH_HISTORY_MTOP,
                params = addHistoryModel,
                object : Callback<Boolean> {
                    // The decoded Boolean is only logged. Any successful delivery resumes as
                    // success, whatever its value.
                    override fun onSuccess(value: Boolean) {
                        LogUtils.d(TAG, "addSearchHistory >>> onSuccess value: $value")
                        cont.resume(SimpleResponseModel(true))
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        LogUtils.d(TAG, "addSearchHistory >>>  onFailure errorCode: $errorCode errorMessage: $errorMessage")
                        cont.resume(SimpleResponseModel(false, errorCode, errorMessage))
                    }
                })
        }
    }

    /**
     * 添加地点搜索记录
     */
    suspend fun addSearchNameHistory(name: String?): SimpleResponseModel<Any> {
        // Builds a name-type history record through the factory and sends it via addSearchHistory.
        return addSearchHistory(AddHistoryModelFactory.createNameTypeModel(name))
    }

    /**
     * 添加地点搜索记录
     */
    suspend fun addSearchPoiHistory(
        name: String?,
        poiId: String?,
        area: String?,
        latLon: String?
    ): SimpleResponseModel<Any> {
        // Builds a POI-type history record from name, id, area and coordinate text, and sends it
        // via addSearchHistory.
        return addSearchHistory(AddHistoryModelFactory.createPoiTypeModel(
            name,
            poiId,
            area,
            latLon
        ))
    }

    /**
     * 添加导航路线记录
     */
    suspend fun addNaviHistory(
        startPoiName: String?,
        endPoiName: String?,
        wayPointNames: List<String>?,
        sessionId: String?,
        traceId: String?,
        interactionInfo: JSONObject?,
        naviPath: AMapNaviPath
    ): SimpleResponseModel<Any> {
        // Points are written longitude first as "lon,lat". Example: latitude 30.1, longitude 120.2
        // becomes "120.2,30.1".
        val navi_start_point = naviPath.startPoint.run { "${longitude},${latitude}" }
        val navi_start_name = startPoiName
        val naviWayPoint = ArrayList<HistoryWayPointModel>()
        // Names pair with way points by index. A shorter or null name list leaves the extra way
        // points unnamed. Example: three way points with names [A, B] give A, B, null.
        naviPath.wayPoint?.forEachIndexed { index, point ->
            val historyWayPointModel = HistoryWayPointModel(
                wayPointNames?.getOrNull(index),
                "${point.longitude},${point.latitude}"
            )
            naviWayPoint.add(historyWayPointModel)
        }
        val navi_end_point = naviPath.endPoint.run { "${longitude},${latitude}" }
        val navi_end_name = endPoiName
        val navi_distance = naviPath.allLength
        val navi_time = naviPath.allTime
        val navi_tags = naviPath.labels
        val steps = mutableListOf<HistoryExtentStepModel>()
        // Each step's coordinates are thinned using a minimum distance derived from the whole
        // path. Each kept point is then rounded with smallAccuracy and joined as "lon,lat" pairs.
        // Example: two kept points give "lon1,lat1;lon2,lat2". A step with no kept points still
        // adds an entry with an empty string, so steps keeps one entry per path step.
        naviPath.steps.forEach { step ->
            val sb = StringBuilder()
            RoutePathRarefaction.rarefactionPoints(step.coords, RoutePathRarefaction.getMinDistance(naviPath)).forEachIndexed { index, point ->
                if (index != 0) {
                    sb.append(";")
                }
                sb.append(
                    "${RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.smallAccuracy, point.longitude)}," +
                            RoutePathRarefaction.getThinLatLng(RoutePathRarefaction.smallAccuracy, point.latitude)
                )
            }
            steps.add(HistoryExtentStepModel(sb.toString()))
        }
        val traffic_light_count = naviPath.trafficLightCount
        // routeType 1 and 3 are sent unchanged. Every other value, including 2, is sent as 2.
        val naviType = when (naviPath.routeType) {
            1 -> naviPath.routeType
            3 -> naviPath.routeType
            else -> 2
        }
        // An empty way-point list is sent as null rather than an empty list, and version is always
        // null.
        return addSearchHistory(AddHistoryModelFactory.createNaviHistoryTypeModel(
            origin = navi_start_name,
            destination = navi_end_name,
            allLength = navi_distance,
            allTime = navi_time,
            startPoi = navi_start_point,
            waypointsPoi = naviWayPoint.ifEmpty { null },
            endPoi = navi_end_point,
            labels = navi_tags,
            steps = steps,
            trafficLightCount = traffic_light_count,
            version = null,
            sessionId = sessionId,
            traceId = traceId,
            transType = naviType,
            interactionInfo = interactionInfo
        ))
    }

    /**
     * 清除历史记录
     * */
    suspend fun clearSearchHistory(clearHistoryModel: ClearHistoryModel): SimpleResponseModel<Any> {
        LogUtils.d(TAG, "clearSearchHistory >>> $clearHistoryModel")
        // Behaves like addSearchHistory: the server call resumes with a success or failure model
        // and never throws.
        return suspendCancellableCoroutine { cont ->
            request(
                needRawResponse = false,
                apiName = CLEAR_SEARCH_HISTORY_MTOP,
                params = clearHistoryModel,
                object : Callback<Boolean> {
                    // The Boolean value is only logged, so any successful delivery counts as a
                    // cleared history.
                    override fun onSuccess(value: Boolean) {
                        LogUtils.d(TAG, "clearSearchHistory >>> onSuccess value: $value")
                        cont.resume(SimpleResponseModel(true))
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        LogUtils.d(TAG, "clearSearchHistory >>>  onFailure errorCode: $errorCode errorMessage: $errorMessage")
                        cont.resume(SimpleResponseModel(false, errorCode, errorMessage))
                    }
                })
        }
    }

    /**
     * 获取家/公司/车牌信息
     */
    suspend fun getUsualInfo(
        userId: String,
        type: String
    ): SimpleResponseModel<List<UsualInfoModel>> {
        LogUtils.d(TAG, "getAddressOrPlate >>> userId: $userId type: $type")
        // userId and type go as a plain map without a request model. Success returns the decoded
        // list as data, and failure returns code and message.
        return suspendCancellableCoroutine { cont ->
            request(
                needRawResponse = false,
                apiName = GET_ADDRESS_OR_PLATE_MTOP,
                params = mapOf("userId" to userId, "type" to type),
                callback = object : Callback<List<UsualInfoModel>> {
                    override fun onSuccess(value: List<UsualInfoModel>) {
                        LogUtils.d(TAG, "getAddressOrPlate >>> onSuccess value: $value")
                        cont.resume(SimpleResponseModel(true, data = value))
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        LogUtils.d(TAG, "getAddressOrPlate >>>  onFailure errorCode: $errorCode errorMessage: $errorMessage")
                        cont.resume(SimpleResponseModel(false, code = errorCode, message = errorMessage))
                    }
                })
        }
    }

    /**
     * 添加家/公司/车牌信息
     */
    suspend fun addUsualInfo(
        addAddressOrPlateModel: AddUsualInfoModel
    ): SimpleResponseModel<Any> {
        LogUtils.d(TAG, "addAddressOrPlate >>> addAddressOrPlateModel: $addAddressOrPlateModel")
        // Requests the raw response so that the whole WowMTopResponse is parsed, because success
        // is read from the body rather than from the transport result.
        return suspendCancellableCoroutine { cont ->
            request(
                needRawResponse = true,
                apiName = ADD_ADDRESS_OR_PLATE_MTOP,
                params = addAddressOrPlateModel,
                object : Callback<WowMTopResponse> {
                    override fun onSuccess(value: WowMTopResponse?) {
                        LogUtils.d(TAG, "addAddressOrPlate >>> onSuccess value: $value")
                        // Success requires data.success to equal the string "true". Any other
                        // value, including a null body or null data, resumes as failure with the
                        // body's msgCode and msgInfo.
                        if (value?.data?.success == "true") {
                            // 操作成功
                            cont.resume(SimpleResponseModel(true))
                        } else {
                            // 操作失败
                            cont.resume(SimpleResponseModel(false, code = value?.data?.msgCode, message = value?.data?.msgInfo))
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        LogUtils.d(TAG, "addAddressOrPlate >>>  onFailure errorCode: $errorCode errorMessage: $errorMessage")
                        // A transport failure keeps the error code but drops the message.
                        cont.resume(SimpleResponseModel(false, code = errorCode, message = null))
                    }
                })
        }
    }

    /**
     * 添加家/公司/车牌信息
     */
    suspend fun addAddress(
        userId: String? = null,
        id: String? = null,
        type: String? = null,
        settingName: String? = null,
        alias: String? = null,
        poiId: String? = null,
        area: String? = null,
        latLon: String? = null
    ): SimpleResponseModel<Any> {
        // Address settings wrap poiId, area and latLon in a PoiModel. addPlate below builds the
        // same model without a POI.
        val addAddressOrPlateModel = AddUsualInfoModel(
            userId, id, type, settingName, alias, PoiModel(poiId, area, latLon)
        )
        return addUsualInfo(addAddressOrPlateModel)
    }

    /**
     * 添加家/公司/车牌信息
     */
    suspend fun addPlate(
        userId: String? = null,
        id: String? = null,
        type: String? = null,
        settingName: String? = null,
        newEnergy: Boolean? = null
    ): SimpleResponseModel<Any> {
        // A plate setting passes newEnergy by name and leaves the POI fields at the model's
        // defaults.
        val addAddressOrPlateModel = AddUsualInfoModel(
            userId, id, type, settingName, newEnergy = newEnergy
        )
        return addUsualInfo(addAddressOrPlateModel)
    }

    /**
     * 删除家/公司/车牌信息
     */
    suspend fun deleteUsualInfo(
        userId: String? = null,
        type: String? = null,
        id: String? = null,
        settingName: String? = null
    ): SimpleResponseModel<Any> {
        LogUtils.d(TAG, "deleteUsualInfo >>> userId: $userId type: $type id: $id settingName: $settingName")
        return suspendCancellableCoroutine { cont ->
            val params = mutableMapOf<String, Any?>()
            // Only non-null arguments become request fields, so omitted ones are absent from the
            // map rather than sent as null. Example: userId "u1" with everything else null gives
            // {userId=u1}.
            userId?.let { params.put("userId", it) }
            type?.let { params.put("type", it) }
            id?.let { params.put("id", it) }
            settingName?.let { params.put("settingName", it) }
            request(
                needRawResponse = true,
                apiName = DELETE_ADDRESS_OR_PLATE_MTOP,
                params = params,
                object : Callback<WowMTopResponse> {
                    override fun onSuccess(value: WowMTopResponse?) {
                        LogUtils.d(TAG, "deleteUsualInfo >>> onSuccess value: $value")
                        // Same rule as addUsualInfo: only data.success equal to "true" counts as
                        // deleted, otherwise the body's msgCode and msgInfo are returned.
                        if (value?.data?.success == "true") {
                            cont.resume(SimpleResponseModel(true))
                        } else {
                            cont.resume(SimpleResponseModel(false, code = value?.data?.msgCode, message = value?.data?.msgInfo))
                        }
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        LogUtils.d(TAG, "deleteUsualInfo >>>  onFailure errorCode: $errorCode errorMessage: $errorMessage")
                        // A transport failure returns the code positionally with a null message.
                        cont.resume(SimpleResponseModel(false, errorCode, null))
                    }
                })
        }
    }
}
