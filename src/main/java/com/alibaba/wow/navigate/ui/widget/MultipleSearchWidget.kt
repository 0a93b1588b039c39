/*
 * Runs the multi-point route search page. initData reads the incoming points and transport type
 * from mParams and wires two paging agents: one for POI search results and one for search history.
 * Most selections, whether a result, a history entry, a typed "我的位置" or a usual address, go
 * through selectPoiItemModel. That method writes the point into the multi-point element and
 * returns to the planning page with every point and the chosen transport type. Clicking a
 * "searchName" history entry sets isClickSearchNameHistory, so the next POI load that ends uses
 * its first result in the same way. Address flows and clear-history results are collected in
 * coroutines launched with launchInWidget.
 */
package com.alibaba.wow.navigate.ui.widget

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet

import androidx.core.view.isVisible

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.databinding.WidgetMultipleSearchBinding
import com.alibaba.wow.navigate.model.HistoryModel
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiRequestModel
import com.alibaba.wow.navigate.state.State
import com.alibaba.wow.navigate.ui.base.widget.BaseMvvmWidget
import com.alibaba.wow.navigate.ui.element.listener.MultiplePointSearchElementListenerAdapter
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.paging.LoadState
import com.alibaba.wow.navigate.ui.paging.PagingAgent
import com.alibaba.wow.navigate.ui.paging.callback.OnDataChangedListener
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener
import com.alibaba.wow.navigate.utils.NaviToastUtils
import com.alibaba.wow.navigate.utils.NaviUtil
import com.alibaba.wow.navigate.viewmodel.MultipleSearchWidgetViewModel

class MultipleSearchWidget : BaseMvvmWidget<WidgetMultipleSearchBinding, MultipleSearchWidgetViewModel> {
    companion object {
        var TAG = "MultipleSearchWidget";
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * POI result pager agent, created in initData and bound to the search list element's recycler
     * view.
     */
    private var mPoiPagingAgent: PagingAgent<SearchPoiRequestModel, SearchPoiItemModel>? = null

    /**
     * History pager agent, bound to the history element's recycler view; the history element also
     * listens for its data changes.
     */
    private var mHistoryPagingAgent: PagingAgent<String, HistoryModel>? = null

    override fun getType(): MapPageType {
        return MapPageType.MULTIPLE_SEARCH
    }

    @Suppress("DEPRECATION")
    override fun initData() {
        super.initData()
        // API 33 and later use the typed overload; older releases use the deprecated untyped one,
        // which is why the warning is suppressed. Any exception while reading is logged and
        // becomes null, so updateAllPoints is skipped.
        val backList = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mParams?.getParcelableArrayList("all_poi_list", PoiItemModel::class.java)
            } else {
                mParams?.getParcelableArrayList<PoiItemModel>("all_poi_list")
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, e.message)
            null
        }
        backList?.let {
            binding?.multiplePointSearchElement?.updateAllPoints(it)
        }
        // Both a missing key and null mParams give 3, the same default used whenever transType is
        // written back out.
        val transType = mParams?.getInt("transType", 3) ?: 3
        binding?.multiplePointSearchElement?.selectTransportType(transType)
        val poiPagingAgent = PagingAgent<SearchPoiRequestModel, SearchPoiItemModel>(
            mWidgetScope,
            viewModel?.getPoiPager(),
            binding?.searchPoiListElement?.recyclerView
        )
        mPoiPagingAgent = poiPagingAgent
        poiPagingAgent.addOnDataChangedListener(object : OnDataChangedListener<SearchPoiItemModel> {
            override fun onDataChanged(
                isLoadingFirstPage: Boolean,
                loadState: LoadState,
                lastPage: List<SearchPoiItemModel>?,
                totalPage: List<SearchPoiItemModel>?,
            ) {
                // Acts only once a load has ended (NoMore, HasMore or Error). The flag is cleared
                // first, so later pages and typed searches do not repeat the jump. After Error,
                // lastPage may be empty, and then nothing navigates.
                if (isClickSearchNameHistory && (loadState == LoadState.NoMore || loadState == LoadState.HasMore || loadState == LoadState.Error)) {
                    isClickSearchNameHistory = false
                    val poiModel = lastPage?.firstOrNull()
                    // Example: clicking history text "X" loads results for X; if the first is A, A
                    // fills the focused point and planning opens. Unlike selectPoiItemModel, this
                    // path does not compare start and end.
                    poiModel?.poiItem?.let {
                        binding?.multiplePointSearchElement?.updatePoint(it)
                        val params = Bundle()
                        params.putParcelableArrayList("all_poi_list", ArrayList<PoiItemModel>().also { list ->
                            list.addAll(binding?.multiplePointSearchElement?.getAllPoints() ?: emptyList())
                        })
                        params.putInt("transType", binding?.multiplePointSearchElement?.getSelectedTransportType() ?: 3)
                        prevStep(MapPageType.PLANNING, params)
                    }
                }
            }

        })
        poiPagingAgent.addOnItemClickListener(object : OnItemClickListener<SearchPoiItemModel> {
            override fun onItemClick(position: Int, data: SearchPoiItemModel?) {
                if (data == null) {
                    return
                }
                // Results without a poiItem are ignored. The point is selected before being saved
                // to history, and coordinates are stored as "longitude,latitude"; a null latLng
                // gives "null,null".
                data.poiItem?.let { poiItemModel ->
                    selectPoiItemModel(poiItemModel)

                    viewModel?.addSearchPoiHistory(poiItemModel.name, poiItemModel.poiId, poiItemModel.area, "${poiItemModel.latLng?.longitude},${poiItemModel.latLng?.latitude}")
                }
            }
        })

        val historyPagingAgent = PagingAgent<String, HistoryModel>(
            mWidgetScope,
            viewModel?.getHistoryPager(),
            binding?.searchHistoryElement?.recyclerView
        )
        mHistoryPagingAgent = historyPagingAgent
        binding?.searchHistoryElement?.let { historyPagingAgent.addOnDataChangedListener(it) }
        historyPagingAgent.addOnItemClickListener(object : OnItemClickListener<HistoryModel> {
            override fun onItemClick(position: Int, data: HistoryModel?) {
                // A stored POI is rebuilt from its saved fields, parsing the "lon,lat" string back
                // with NaviUtil.strToLatLng. It is then selected and saved to history again.
                if (data?.type == "searchPoi") {
                    // 搜索点历史
                    selectPoiItemModel(
                        PoiItemModel.create(
                            data.poi?.poiId,
                            data.name,
                            latLng = NaviUtil.strToLatLng(data.poi?.latLon),
                            area = data.poi?.area
                        )
                    )
                    viewModel?.addSearchPoiHistory(data.name, data.poi?.poiId, data.poi?.area, data.poi?.latLon)
                } else if (data?.type == "searchName") {
                    // 搜索框内文字点击历史
                    val text = data.name
                    // The flag is set before the query so the data listener catches that load.
                    // addSearchNameHistory runs even when the name is null.
                    if (text != null) {
                        isClickSearchNameHistory = true
                        viewModel?.getFirstPageOfPoi(text, null, NavigateGlobalInfo.getMyLocationLatLng().latitude, NavigateGlobalInfo.getMyLocationLatLng().longitude)
                    }
                    viewModel?.addSearchNameHistory(data.name)
                }
            }
        })
        launchInWidget {
            // Each collector redraws with both current values, so a change to either address
            // refreshes home and company together.
            NavigateGlobalInfo.homeAddressFlow.collect {
                binding?.searchHistoryElement?.updateUsualAddress(NavigateGlobalInfo.homeAddressFlow.value, NavigateGlobalInfo.companyAddressFlow.value)
            }
        }
        launchInWidget {
            NavigateGlobalInfo.companyAddressFlow.collect {
                binding?.searchHistoryElement?.updateUsualAddress(NavigateGlobalInfo.homeAddressFlow.value, NavigateGlobalInfo.companyAddressFlow.value)
            }
        }
        launchInWidget {
            // A successful clear reloads the first history page so the list empties; a failure
            // only shows a toast.
            viewModel?.getClearHistoryFlow()?.collect {
                if (it.state is State.Success) {
                    viewModel?.getFirstPageOfHistory()
                }
                if (it.state is State.Error) {
                    val errorMessage = context.getString(R.string.nav_clear_failed)
                    ToastUtils.showToast(errorMessage)
                }
            }
        }
        // Initial history load after both agents and their listeners are in place.
        viewModel?.getFirstPageOfHistory()
    }

    /**
     * Set only by the "searchName" history click and cleared by the POI data listener.
     */
    private var isClickSearchNameHistory = false // 为 true 时，下一次加载完成的首条 POI 直接填入当前点并跳转规划

    override fun initView() {
        super.initView()

        binding?.multiplePointSearchElement?.mListenerAdapter = object : MultiplePointSearchElementListenerAdapter() {
            override fun onTextChanged(position: Int, text: String?) {
                // Spaces are stripped and null becomes "". For example " a b " queries "ab", and
                // the history panel shows only while the text is empty.
                var newText = text?.replace(" ", "")
                if (newText.isNullOrEmpty()) {
                    newText = ""
                }
                binding?.searchHistoryElement?.isVisible = newText.isEmpty()
                if (newText == "我的位置") {
                    // 输入“我的位置”，选中当前位置的坐标
                    selectPoiItemModel(NavigateGlobalInfo.myLocationPoiItemModel)
                    // The current location is selected, and an empty keyword is queried around the
                    // user's position.
                    viewModel?.getFirstPageOfPoi("", null, NavigateGlobalInfo.getMyLocationLatLng().latitude, NavigateGlobalInfo.getMyLocationLatLng().longitude)
                } else {
                    viewModel?.getFirstPageOfPoi(newText, null, NavigateGlobalInfo.getMyLocationLatLng().latitude, NavigateGlobalInfo.getMyLocationLatLng().longitude)
                }
            }

            override fun onItemFocusChanged(isFocused: Boolean, focusedPosition: Int) {
                super.onItemFocusChanged(isFocused, focusedPosition)
                // History shows while the focused point is unmodified. If the binding or element
                // is null, the default true hides it.
                binding?.searchHistoryElement?.isVisible = !(binding?.multiplePointSearchElement?.isModified(focusedPosition) ?: true)
            }

            override fun onBackClick() {
                prevStep()
            }
        }

        // The clear result is not handled here; it arrives through the getClearHistoryFlow
        // collector in initData.
        binding?.searchHistoryElement?.mOnClearListener = {
            viewModel?.clearSearchHistory()
        }
        // A null address, such as an unset home or company, is ignored.
        binding?.searchHistoryElement?.mOnAddressClickListener = {
            if (it != null) {
                selectPoiItemModel(it)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun selectPoiItemModel(poiItem: PoiItemModel) {
        binding?.multiplePointSearchElement?.updatePoint(poiItem)
        val allPoints = binding?.multiplePointSearchElement?.getAllPoints() ?: emptyList()
        val startModel = if (allPoints.isNotEmpty()) allPoints[0] else null

        // 起点与最后一个点相同（或没有点）时不发起规划
        val startAndEndSame = allPoints.lastOrNull()?.let {
            startModel?.poiId == it.poiId && startModel?.name == it.name
        } ?: true
        if (startAndEndSame) {
            NaviToastUtils.showShort(context.getString(R.string.nav_start_and_end_can_not_be_the_same))
        } else {
            val params = Bundle()
            // The points are copied into an ArrayList because the Bundle needs one for
            // putParcelableArrayList.
            params.putParcelableArrayList("all_poi_list", ArrayList<PoiItemModel>().also {
                it.addAll(allPoints)
            })
            // Sends the element's current transport type, or 3 when the binding is absent, so
            // planning keeps the user's choice.
            params.putInt("transType", binding?.multiplePointSearchElement?.getSelectedTransportType() ?: 3)
            prevStep(MapPageType.PLANNING, params)
        }
    }
}
