/*
 * Shows a search-history list together with home, company and collection shortcut rows, and turns
 * taps on them into callbacks or page navigation. initView sets up the list adapter and divider,
 * wires the click targets and hides the history header, clear button, divider and list at the
 * start. onClick uses the addresses last passed to updateUsualAddress to choose between reporting
 * a saved address and opening an add page. After each layout, onLayout limits how tall the list
 * can grow.
 */
package com.alibaba.wow.navigate.ui.element

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.wow.navigate.R
import com.alibaba.wow.navigate.constant.NavigateRouteUrl
import com.alibaba.wow.navigate.databinding.ElementSearchHistoryBinding
import com.alibaba.wow.navigate.model.HistoryModel
import com.alibaba.wow.navigate.model.PoiItemModel
import com.alibaba.wow.navigate.ui.adapter.SearchHistoryAdapter
import com.alibaba.wow.navigate.ui.base.element.BaseViewBindingElement
import com.alibaba.wow.navigate.ui.item.decoration.DynamicItemDivider
import com.alibaba.wow.navigate.ui.paging.LoadState
import com.alibaba.wow.navigate.ui.paging.callback.OnDataChangedListener
import com.alibaba.wow.navigate.utils.ScreenUtils
import com.alibaba.wow.router.ORouter

class SearchHistoryElement : BaseViewBindingElement<ElementSearchHistoryBinding>, View.OnClickListener,
    OnDataChangedListener<HistoryModel> {

    /**
     * Created in initView; before that, data reads as an empty list.
     */
    private var mHistoryAdapter: SearchHistoryAdapter? = null
    /**
     * A null value means no home address is set, so tapping the home row opens the add-home page
     * instead of reporting an address.
     */
    private var mHomeAddress: PoiItemModel? = null
    private var mCompanyAddress: PoiItemModel? = null
    /**
     * Invoked when the clear button is tapped; this element does not clear the list itself.
     */
    var mOnClearListener: (() -> Unit)? = null
    /**
     * Receives the saved home or company address when its row is tapped and that address is set.
     */
    var mOnAddressClickListener: ((PoiItemModel) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Falls back to an empty list when the adapter does not exist yet or has no data.
     */
    val data: List<HistoryModel>
        get() = mHistoryAdapter?.data ?: emptyList()

    val recyclerView: RecyclerView?
        get() = binding?.rvSearchHistory

    /**
     * Runs once the binding exists; every view access is null-safe, so a missing binding leaves
     * the element blank.
     */
    override fun initView() {
        mHistoryAdapter = SearchHistoryAdapter()
        binding?.rvSearchHistory?.layoutManager = LinearLayoutManager(context)
        binding?.rvSearchHistory?.adapter = mHistoryAdapter
        binding?.rvSearchHistory?.addItemDecoration(
            DynamicItemDivider(
                ScreenUtils.dp2px(context, .5f),
                Color.parseColor("#1A1F1F1F"),
                { ScreenUtils.dp2px(context, 38f) to 0 },
                orientation = 1
            )
        )
        binding?.tvClear?.setOnClickListener(this)

        binding?.llAddHome?.setOnClickListener(this)
        binding?.llAddCompany?.setOnClickListener(this)
        binding?.llAddCollection?.setOnClickListener(this)

        // The history header, clear button, divider and list start hidden, and nothing in this
        // class shows them again.
        binding?.divider?.visibility = View.GONE
        binding?.tvHistory?.visibility = View.GONE
        binding?.tvClear?.visibility = View.GONE
        binding?.rvSearchHistory?.visibility = View.GONE
    }

    /**
     * Taps on views that have none of the four ids fall through without effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_clear -> {
                mOnClearListener?.invoke()
            }
            R.id.ll_add_home -> {
                // Copies the mutable field into a local so the null check and the invoke use the
                // same value.
                val homeAddress = mHomeAddress
                if (homeAddress != null) {
                    mOnAddressClickListener?.invoke(homeAddress)
                } else {
                    ORouter.with(context).open(NavigateRouteUrl.USUAL_ADDRESS_ADD_HOME_PAGE)
                }
            }
            R.id.ll_add_company -> {
                val companyAddress = mCompanyAddress
                if (companyAddress != null) {
                    mOnAddressClickListener?.invoke(companyAddress)
                } else {
                    ORouter.with(context).open(NavigateRouteUrl.USUAL_ADDRESS_ADD_COMPANY_PAGE)
                }
            }
            R.id.ll_add_collection -> {
                ORouter.with(context).open(NavigateRouteUrl.USUAL_ADDRESS_PAGE)
            }
        }
    }

    override fun onDataChanged(isLoadingFirstPage: Boolean, loadState: LoadState, lastPage: List<HistoryModel>?, totalPage: List<HistoryModel>?) {

    }

    /**
     * Example: with a measured height of 800 px and the list's top at 200 px, the list's maximum
     * height becomes 600 px.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Limit the list to the space left below its top edge
        binding?.rvSearchHistory?.let { recyclerView ->
            recyclerView.maxHeight =
                this.measuredHeight - (binding?.rvSearchHistory?.top ?: 0)
        }
    }

    /**
     * Call this whenever the saved addresses change, because onClick and both row labels depend on
     * these values. Each label switches between the go text and the add text depending on whether
     * that address is null.
     */
    fun updateUsualAddress(homeAddress: PoiItemModel?, companyAddress: PoiItemModel?) {
        mHomeAddress = homeAddress
        mCompanyAddress = companyAddress
        binding?.tvAddHome?.text = context.getString(
            if (homeAddress != null) R.string.nav_go_home else R.string.nav_add_home)
        binding?.tvAddCompany?.text = context.getString(
            if (companyAddress != null) R.string.nav_go_company else R.string.nav_add_company)
    }
}
