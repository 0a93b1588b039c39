package com.alibaba.wow.wowmaintab.xbone.view_holder.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.ConvertUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.xbone.bean.PageBean

open class BaseModuleViewHolder(
        context: Context,
        itemView: View
) : AutoSizeXViewHolder<PageBean>(context, itemView) {

    private val tvTitle: TextView? = itemView.findViewById(R.id.tv_title)

    init {
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.leftMargin = ConvertUtils.dp2px(WowApp.getApp(), 14f)
            it.rightMargin = ConvertUtils.dp2px(WowApp.getApp(), 14f)
            it.topMargin = ConvertUtils.dp2px(WowApp.getApp(), 28f)
            itemView.layoutParams = it
        }
    }

    override fun onBindView(moduleBean: PageBean?, position: Int) {
        super.onBindView(moduleBean, position)
        LogUtils.d(TAG, "onBindView ModuleName -> [${moduleBean?.cardName}]")
        moduleBean?.cardName.let {
            tvTitle?.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!it.isNullOrEmpty()) {
                tvTitle?.text = moduleBean?.cardName
            }
        }
    }

    protected fun jumpToModuleDataList(moduleId: Int, moduleName: String) {
        Intent(Intent.ACTION_VIEW).apply {
            // The name is URI-encoded so spaces or ampersands stay inside the query, e.g. id 3 and
            // name "A B" give module?id=3&name=A%20B.
            data = Uri.parse("genie://com.alibaba.ailabs.genie.launcher/module?id=$moduleId&name=${Uri.encode(moduleName)}")
        }.also { mContext.startActivity(it) }
    }

    companion object {
        private const val TAG = "BaseModuleViewHolder"
    }
}
