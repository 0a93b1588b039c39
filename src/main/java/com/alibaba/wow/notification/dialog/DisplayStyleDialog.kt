/*
 * Lets the user pick a notification display style and the screen-on auto display switch for one
 * app, then hands back the edited AppSettingDetail. The init block copies the app name and the
 * JSON of the settings into the arguments, and onCreate rebuilds both from them only when the
 * fragment is being restored. initView fills in the subtitle, the switch and a horizontal style
 * list backed by DisplayStyleAdapter. Nothing is written back until confirm, which copies the
 * adapter's selection and the switch state into detailSet and passes it to onConfirm.
 */
package com.alibaba.wow.notification.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.commonui.dialog.BaseBottomSheetDialog
import com.alibaba.wow.kotlin_extension.view.setFontWeight
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.adapter.DisplayStyleAdapter
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle
import com.alibaba.wow.notification.databinding.DialogDisplayStyleSettingBinding
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.notification.view.SpaceDividerDecoration

/**
 * ---------------------------------------------------------------------------
 * 显示方式设置。
 * ---------------------------------------------------------------------------
 */
class DisplayStyleDialog(var appName: String, var detailSet: AppSettingDetail) : BaseBottomSheetDialog<DialogDisplayStyleSettingBinding>() {

    /**
     * For the fragment manager when it recreates the dialog: onCreate reads the app back from the
     * arguments.
     */
    constructor() : this("", AppSettingDetail())

    /**
     * Runs for both constructors and stores the settings as a JSON string built by toJson.
     */
    init {
        arguments = Bundle().apply {
            putString(ARG_APP_NAME, appName)
            putString(ARG_DETAIL_SET, detailSet.toJson())
        }
    }

    /**
     * Assigned in setupDisplayStyleList, which initView calls, so it exists before the confirm
     * button can be clicked.
     */
    lateinit var adapter: DisplayStyleAdapter

    /**
     * Receives detailSet after confirm has changed its fields in place; close and cancel dismiss
     * without calling it.
     */
    var onConfirm: ((AppSettingDetail) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated dialog restores; a new one keeps the caller's object, which onConfirm
        // hands back.
        if (savedInstanceState != null) {
            appName = requireArguments().getString(ARG_APP_NAME, "")
            detailSet = AppSettingDetail.fromJson(requireArguments().getString(ARG_DETAIL_SET))
        }
    }

    override fun initView() {
        binding.tvTitle.setFontWeight(600)
        binding.ivClose.setOnClickListener(::onCloseClick)
        binding.tvCancel.setOnClickListener(::onCancelClick)
        binding.tvConfirm.setDebouncedClickListener {
            detailSet.displayStyle = adapter.getSelectedStyle()
            detailSet.autoSync = binding.screenOnGroup.appScreenOnSwitch.isChecked
            onConfirm?.invoke(detailSet)
            dismiss()
        }

        setSubTitle()
        setupScreenOnGroup(detailSet)
        setupDisplayStyleList(detailSet)
    }

    /**
     * 设置副标题。
     */
    private fun setSubTitle() {
        // Colors only the first occurrence of appName: if the text were "Style for Mail" and
        // appName were "Mail", indexOf gives 10 and the span covers 10 to 14; an empty appName
        // gives an empty span at 0.
        val sp = String.format(getString(R.string.dialog_display_style_sub_title), appName)
        val spanStr = SpannableString(sp)
        val nameStart = sp.indexOf(appName)
        val nameEnd = nameStart + appName.length
        spanStr.setSpan(context?.getColor(R.color.color_black)?.let { ForegroundColorSpan(it) }, nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvSubTitle.text = spanStr
    }

    /**
     * 显示方式选择器。
     */
    private fun setupDisplayStyleList(detailSetting: AppSettingDetail) {
        binding.displayStyleGroup.tvMainTitle.visibility = View.VISIBLE
        binding.displayStyleGroup.tvMainTitle.setFontWeight(500)

        // The list shows every enum constant, in declaration order.
        val styles = GlassNotificationDisplayStyle.values()
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.displayStyleGroup.rvDisplayStyleGroup.layoutManager = layoutManager
        adapter = DisplayStyleAdapter()
        binding.displayStyleGroup.rvDisplayStyleGroup.adapter = adapter

        binding.displayStyleGroup.rvDisplayStyleGroup.addItemDecoration(SpaceDividerDecoration(DPUtil.dp2px(28f), 0))
        adapter.setData(styles.toMutableList())

        adapter.selectStyle(detailSetting.displayStyle)
        adapter.setStyleSelectedListener { curSelected ->
            showStyleHint(curSelected)
        }

        // showStyleHint is called directly so that the hint matches the preselected style without
        // relying on the listener.
        showStyleHint(detailSetting.displayStyle)
    }

    /**
     * 设置：亮屏自动显示设置
     */
    private fun setupScreenOnGroup(detailSetting: AppSettingDetail) {
        binding.screenOnGroup.root.visibility = View.VISIBLE
        // The saved value is applied before the listener is attached.
        binding.screenOnGroup.appScreenOnSwitch.isChecked = detailSetting.autoSync

        binding.screenOnGroup.tvSubTitle.text = String.format(getString(R.string.auto_screen_on_hint), appName)
        binding.screenOnGroup.appScreenOnSwitch.setOnCheckedChangeListener(::onScreenOnChecked)
    }

    private fun onScreenOnChecked(button: CompoundButton, checked: Boolean) {
        // 开关状态在点击确认时读取
    }

    /**
     * ----------------------------------------------------
     * logic
     * ----------------------------------------------------
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun showStyleHint(style: GlassNotificationDisplayStyle) {
        // Any style other than CONCISE and DETAILED clears the hint text.
        val hint = when (style) {
            GlassNotificationDisplayStyle.CONCISE -> getString(R.string.concise_hint)
            GlassNotificationDisplayStyle.DETAILED -> getString(R.string.detail_hint)
            else -> ""
        }

        binding.displayStyleGroup.tvDisplayStyleHint.text = hint
    }

    companion object {
        /**
         * Argument keys written in init and read back in onCreate.
         */
        private const val ARG_APP_NAME = "appName"
        private const val ARG_DETAIL_SET = "detailSet"
    }
}
