/*
 * A LinearLayout that inflates a settings block and binds it to one AppSettingDetail: an auto
 * screen-on switch plus a horizontal list of display styles. Call setData first, because it stores
 * the autoSave flag and the KV store that the later steps read, then wires the views through
 * setupViews. The switch state decides, through showForPackage, whether the style list is visible.
 * The list is built only the first time it is shown. The switch and the style picker both write
 * into the same AppSettingDetail and, when autoSave is true, persist it at once through saveTo.
 */
package com.alibaba.wow.notification.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.adapter.DisplayStyleAdapter
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle
import com.alibaba.wow.notification.databinding.LayoutDisplayStyleGroupBinding
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.util.MessageSyncKVUtil

class DisplayStyleSettingGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so the root has no layout params until init assigns them.
     */
    private val binding = LayoutDisplayStyleGroupBinding.inflate(LayoutInflater.from(context))

    /**
     * When false, switch and style changes stay only in the AppSettingDetail object; setData sets
     * this flag.
     */
    private var autoSave = false
    /**
     * Stays null until setData runs; showForPackage reads stored package names through it.
     */
    private var kvUtil: MessageSyncKVUtil? = null

    init {
        // Fills the width and wraps the height, standing in for the params a parent would have
        // supplied at inflation.
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        binding.root.layoutParams = params
        addView(binding.root)
    }

    /**
     * CONCISE and DETAILED map to string resources; any other style clears the hint to an empty
     * string.
     */
    private fun updateStyleHint(style: GlassNotificationDisplayStyle) {
        val hint = when (style) {
            GlassNotificationDisplayStyle.CONCISE -> context.getString(R.string.concise_hint)
            GlassNotificationDisplayStyle.DETAILED -> context.getString(R.string.detail_hint)
            else -> ""
        }
        binding.displayStyleGroup.tvDisplayStyleHint.text = hint
    }

    private fun setupViews(packageName: String, detailSetting: AppSettingDetail?, appName: String?) {
        LogUtils.d(TAG, "setupViews() called with: packageName = $packageName, detailSetting = $detailSetting")
        binding.screenOnGroup.root.setBackgroundResource(R.drawable.shape_solid_white)
        // A null detailSetting leaves the switch unchecked.
        binding.screenOnGroup.appScreenOnSwitch.isChecked = detailSetting != null && detailSetting.autoSync
        // appName fills the format placeholder; a null name becomes an empty string.
        binding.screenOnGroup.tvSubTitle.text = context.getString(R.string.auto_screen_on_hint)?.let { String.format(it, appName ?: "") }
        // Attached after isChecked is set, so the initial state does not fire it; order is model,
        // then visibility, then save.
        binding.screenOnGroup.appScreenOnSwitch.setOnCheckedChangeListener { _: CompoundButton, b: Boolean ->
            detailSetting!!.autoSync = b

            showForPackage(b, packageName, detailSetting)

            if (autoSave) detailSetting.saveTo(kvUtil)
        }
        // Syncs the style group's visibility with the initial switch state.
        showForPackage(detailSetting != null && detailSetting.autoSync, packageName, detailSetting)
    }

    /**
     * The style list is shown only for the package stored under the SMS or calendar key. For any
     * other package, or when isShow is false, both the group and its hint are hidden. If kvUtil is unset, both lookups are
     * null and the group stays hidden.
     */
    fun showForPackage(isShow: Boolean, packageName: String, detailSetting: AppSettingDetail?) {
        LogUtils.d(
            TAG, "displayStyleGroupShow() called with: isShow = $isShow, " +
                    "packageName = $packageName, detailSetting = $detailSetting"
        )
        val sms = kvUtil?.getString("key_mms_package_name")
        val cal = kvUtil?.getString("key_calendar_package_name")
        // TextUtils.equals treats two nulls as equal, so a null stored value matches only a null
        // package, never "com.x".
        if (isShow && (TextUtils.equals(sms, packageName) || TextUtils.equals(cal, packageName))) {
            binding.displayStyleGroup.root.visibility = VISIBLE
            binding.displayStyleGroup.tvDisplayStyleHint.visibility = VISIBLE
            // Runs on every show, but the list is built only on the first call.
            initDisplayStyleList(detailSetting)
        } else {
            binding.displayStyleGroup.root.visibility = GONE
            binding.displayStyleGroup.tvDisplayStyleHint.visibility = GONE
        }
    }

    fun initDisplayStyleList(detailSetting: AppSettingDetail?) {
        LogUtils.d(TAG, "() called with: detailSetting = $detailSetting")
        // Returning early keeps the adapter, the decoration and the listener from being added
        // twice; later calls also leave the selection unchanged.
        if (binding.displayStyleGroup.rvDisplayStyleGroup.adapter != null) return
        // Each enum value becomes one item, in declaration order.
        GlassNotificationDisplayStyle.values().also {
            val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            binding.displayStyleGroup.root.setBackgroundResource(R.drawable.shape_solid_white)
            binding.displayStyleGroup.rvDisplayStyleGroup.layoutManager = layoutManager
            val adapter = DisplayStyleAdapter()
            binding.displayStyleGroup.rvDisplayStyleGroup.adapter = adapter
            binding.displayStyleGroup.rvDisplayStyleGroup.addItemDecoration(
                SpaceDividerDecoration(
                    DPUtil.dp2px(28f),
                    0
                )
            )
            adapter.setData(it.toMutableList())
            adapter.selectStyle(detailSetting!!.displayStyle)

            // On each pick the hint is updated first, then the model, then storage when autoSave
            // is set.
            adapter.setStyleSelectedListener { curSelected ->
                updateStyleHint(curSelected)

                detailSetting.displayStyle = curSelected
                if (autoSave) detailSetting.saveTo(kvUtil)
            }
            updateStyleHint(detailSetting.displayStyle)
        }
    }

    /**
     * The fields are assigned before setupViews, because showForPackage reads kvUtil and the
     * listeners read autoSave; a null appKey becomes "".
     */
    fun setData(detailSetting: AppSettingDetail, autoSave: Boolean, messageSyncKVUtil: MessageSyncKVUtil, appName: String?) {
        LogUtils.d(TAG, "setData() called with:  detailSetting = $detailSetting")
        this.autoSave = autoSave
        this.kvUtil = messageSyncKVUtil
        setupViews(detailSetting.appKey ?: "", detailSetting, appName)
    }

    companion object {
        private const val TAG = "DisplayStyleCustomView"
    }
}
