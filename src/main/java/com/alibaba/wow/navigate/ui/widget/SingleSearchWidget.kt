/*
 * A search page that drives two paged lists from its view model: POI results for the typed keyword
 * and the search history. Typing or confirming text in the header reloads the first POI page.
 * Picking a result, a history POI or a usual address moves to another page, passing a Bundle.
 * Clicking a history keyword sets isClickToSearch, so the next finished POI load jumps straight to
 * its first result. initData attaches the listeners before it asks for the first history page, and
 * exit clears both pages.
 */
package com.alibaba.wow.navigate.ui.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.data.NavigateGlobalInfo
import com.alibaba.wow.navigate.databinding.WidgetSingleSearchBinding
import com.alibaba.wow.navigate.model.HistoryModel
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiItemModel
import com.alibaba.wow.navigate.model.SearchPoiRequestModel
import com.alibaba.wow.navigate.state.State
import com.alibaba.wow.navigate.ui.base.widget.BaseMvvmWidget
import com.alibaba.wow.navigate.ui.element.listener.SinglePointSearchElementListenerAdapter
import com.alibaba.wow.navigate.ui.fragment.MapPageType
import com.alibaba.wow.navigate.ui.paging.LoadState
import com.alibaba.wow.navigate.ui.paging.PagingAgent
import com.alibaba.wow.navigate.ui.paging.callback.OnDataChangedListener
import com.alibaba.wow.navigate.ui.paging.callback.OnItemClickListener
import com.alibaba.wow.navigate.utils.KeyboardUtils
import com.alibaba.wow.navigate.utils.NaviUtil
import com.alibaba.wow.navigate.utils.loadWebpIcon
import com.alibaba.wow.navigate.viewmodel.SingleSearchWidgetViewModel

class SingleSearchWidget : BaseMvvmWidget<WidgetSingleSearchBinding, SingleSearchWidgetViewModel> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Created in initData and null before it, so every use goes through a safe call.
     */
    private var mPoiPagingAgent: PagingAgent<SearchPoiRequestModel,SearchPoiItemModel>? = null
    private var mHistoryPagingAgent: PagingAgent<String,HistoryModel>? = null
    //标识是否是点击搜索历史进行的关键字查询
    private var isClickToSearch: Boolean = false

    override fun getType(): MapPageType = MapPageType.SINGLE_SEARCH

    override fun initData() {
        super.initData()
        // Binds the view model's POI pager to the result list's RecyclerView inside mWidgetScope.
        mPoiPagingAgent = PagingAgent<SearchPoiRequestModel, SearchPoiItemModel>(
            mWidgetScope,
            viewModel?.getPoiPager(),
            binding?.searchPoiListElement?.recyclerView
        ).also {
            it.addOnDataChangedListener(object : OnDataChangedListener<SearchPoiItemModel> {
                override fun onDataChanged(
                    isLoadingFirstPage: Boolean,
                    loadState: LoadState,
                    lastPage: List<SearchPoiItemModel>?,
                    totalPage: List<SearchPoiItemModel>?
                ) {
                    // Only a first-page load shows the overlay; later-page loads and every other
                    // state hide it.
                    if (isLoadingFirstPage && loadState == LoadState.Loading) {
                        //正在加载第一页，显示加载动画
                        showLoading()
                    } else {
                        hideLoading()
                    }
                    // After a history keyword click, the first load that ends in NoMore, HasMore
                    // or Error clears the flag, so later typing never navigates by itself. If
                    // lastPage is null or empty, or its first item has no poiItem, the flag is
                    // still cleared but nothing navigates.
                    if ((loadState == LoadState.NoMore || loadState == LoadState.HasMore || loadState == LoadState.Error) && isClickToSearch) {
                        isClickToSearch = false
                        lastPage?.firstOrNull()?.poiItem?.let { poiItemModel ->
                            val bundle = Bundle()
                            bundle.putParcelable("destination_poi", poiItemModel)
                            nextStep(MapPageType.READY, bundle, true)
                        }
                    }
                    // The history list shows only while the POI agent is in INITIAL with no loaded
                    // items; any loaded result or any other state hides it.
                    binding?.searchHistoryElement?.visibility =
                        if (loadState == LoadState.INITIAL && totalPage.isNullOrEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            })
            it.addOnItemClickListener(object : OnItemClickListener<SearchPoiItemModel> {
                override fun onItemClick(position: Int, data: SearchPoiItemModel?) {
                    data?.let {
                        val bundle = Bundle()
                        bundle.putParcelable("destination_poi", it.poiItem)
                        nextStep(MapPageType.READY, bundle, true)
                        // Records the history entry after navigating, with coordinates joined as
                        // "longitude,latitude". A missing latLng turns into the text "null,null".
                        viewModel?.addSearchPoiHistory(
                            data.poiItem?.name,
                            data.poiItem?.poiId,
                            data.poiItem?.area,
                            "${data.poiItem?.latLng?.longitude},${data.poiItem?.latLng?.latitude}"
                        )
                    }
                }
            })
        }

        mHistoryPagingAgent = PagingAgent<String, HistoryModel>(
            mWidgetScope,
            viewModel?.getHistoryPager(),
            binding?.searchHistoryElement?.recyclerView
        ).also { agent ->
            binding?.searchHistoryElement?.let {
                // The history element itself receives the agent's data changes.
                agent.addOnDataChangedListener(it)
            }
            agent.addOnItemClickListener(object : OnItemClickListener<HistoryModel> {
                override fun onItemClick(position: Int, data: HistoryModel?) {
                    // Only the "searchPoi" and "searchName" types act; a null item or any other
                    // type does nothing.
                    if (data != null && data.type == "searchPoi") {
                        //搜索历史中的poi
                        val bundle = Bundle()
                        // Rebuilds a PoiItemModel from the stored fields, parsing the stored
                        // latLon text back into a LatLng with NaviUtil.strToLatLng.
                        bundle.putParcelable(
                            "destination_poi",
                            PoiItemModel.create(
                                data.poi?.poiId,
                                data.name,
                                latLng = NaviUtil.strToLatLng(data.poi?.latLon),
                                area = data.poi?.area
                            )
                        )
                        nextStep(MapPageType.READY, bundle, true)
                        // Re-adds the picked entry, passing its stored latLon text unchanged.
                        viewModel?.addSearchPoiHistory(
                            data.name,
                            data.poi?.poiId,
                            data.poi?.area,
                            data.poi?.latLon
                        )
                    } else if (data != null && data.type == "searchName") {
                        //搜索指定关键字
                        isClickToSearch = true
                        // The flag is set before the search starts, so the POI listener sees it
                        // when that load ends.
                        data.name?.let { changeKeyword(it) }
                        viewModel?.addSearchNameHistory(data.name)
                    }
                }
            })
        }
        // There are two collectors so that a change to either address refreshes the row; each one
        // reads the current value of both flows.
        launchInWidget {
            NavigateGlobalInfo.homeAddressFlow.collect {
                binding?.searchHistoryElement?.updateUsualAddress(
                    NavigateGlobalInfo.homeAddressFlow.value,
                    NavigateGlobalInfo.companyAddressFlow.value
                )
            }
        }
        launchInWidget {
            NavigateGlobalInfo.companyAddressFlow.collect {
                binding?.searchHistoryElement?.updateUsualAddress(
                    NavigateGlobalInfo.homeAddressFlow.value,
                    NavigateGlobalInfo.companyAddressFlow.value
                )
            }
        }

        // A successful clear reloads the first history page so the list empties; a failure only
        // shows a toast.
        launchInWidget {
            viewModel?.getClearHistoryFlow()?.collect {
                if (it.state is State.Success) {
                    viewModel?.getFirstPageOfHistory()
                }
                if (it.state is State.Error) {
                    ToastUtils.showToast(context.getString(R.string.nav_clear_failed))
                }
            }
        }
        // The first history load is requested only after both agents and their listeners exist.
        viewModel?.getFirstPageOfHistory()
    }

    /**
     * Searches with no second filter; a null location passes null coordinates.
     */
    private fun changeKeyword(keyword: String) {
        viewModel?.getFirstPageOfPoi(
            keyword,
            null,
            NavigateGlobalInfo.location?.latitude,
            NavigateGlobalInfo.location?.longitude
        )
    }

    private fun hideLoading() {
        binding?.flLoadingContainer?.visibility = View.GONE
    }

    private fun showLoading() {
        binding?.flLoadingContainer?.visibility = View.VISIBLE
    }

    override fun enter() {
        super.enter()
        // Focuses the search field and raises the keyboard each time the page is entered.
        KeyboardUtils.showKeyboard(binding?.searchPoiHeader?.viewBinding?.etSearch)
    }

    override fun exit() {
        super.exit()
        // Both pages are cleared so that coming back starts with no stale results or history.
        viewModel?.clearPoiPage()
        viewModel?.clearHistoryPage()
    }

    override fun initView() {
        super.initView()
        binding?.ivLoading?.loadWebpIcon(R.drawable.ic_nav_loading1)
        binding?.tvMsg?.setText(context.getString(R.string.nav_searching_and_loading))
        binding?.searchPoiHeader?.mListenerAdapter = object :
            SinglePointSearchElementListenerAdapter() {

            override fun onTextChanged(text: String?) {
                // All spaces are removed, for example "west lake" becomes "westlake". Null text
                // becomes "", which still starts a first-page search.
                val temp = text?.replace(" ", "") ?: ""
                changeKeyword(temp)
            }

            override fun onTextConfirm(text: String?) {
                text?.replace(" ", "")?.let {
                    // This return leaves onTextConfirm, so text made only of spaces neither
                    // searches nor goes into history.
                    if (it.isBlank()) return
                    changeKeyword(it)
                    viewModel?.addSearchNameHistory(it)
                }

            }

            override fun onBackClick() {
                // Clears the results before going back, so that old results don't linger.
                viewModel?.clearPoiPage()
                prevStep()
            }
        }

        binding?.searchHistoryElement?.mOnClearListener = {
            viewModel?.clearSearchHistory()
        }
        binding?.searchHistoryElement?.mOnAddressClickListener = {
            it?.let { address ->
                val result = ArrayList<PoiItemModel?>()
                // The list is the start then the destination: the current location first, the
                // chosen address second. The list allows nulls, so myLocationPoiItemModel is added
                // even when it is null.
                result.add(NavigateGlobalInfo.myLocationPoiItemModel)
                result.add(address)

                val bundle = Bundle()
                bundle.putParcelableArrayList("all_poi_list", result)
                // A null address is ignored by the let above, so no planning page opens.
                nextStep(MapPageType.PLANNING, bundle, true)
            }
        }
    }

}
