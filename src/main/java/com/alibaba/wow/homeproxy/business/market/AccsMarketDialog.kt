/*
 * Shows a bottom dialog built from a message hub card, with a title, subtitle, first content line,
 * a picture sized to the screen width and a confirm button that opens the card's action URL.
 * Opening the dialog reports a page exposure event, and confirm and close each report a click
 * event tagged with the use case string. However the dialog leaves the window, the dismiss
 * listener fires once, which lets the client clear its references.
 */
package com.alibaba.wow.homeproxy.business.market

import android.content.Context
import android.view.View
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.bitmap.GlideUtil
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.commonui.dialog.BaseBottomDialog
import com.alibaba.wow.homeproxy.bean.interaction.MessageHubCardBean
import com.alibaba.wow.homeproxy.databinding.DialogDualEndInteractionBinding
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.utils.UtrackUtil

class AccsMarketDialog(
    private val authCard: MessageHubCardBean?,
    context: Context
) : BaseBottomDialog<DialogDualEndInteractionBinding>(context) {

    companion object {
        private val TAG = "AccsMarketDialog"

        // 页面相关常量
        private val PAGE_NAME = "page_2waypop"
        private val PAGE_SPM = "a1z26sd3.page_2waypop"

        // 按钮SPM常量
        private val CONFIRM_SPM = "a1z26sd3.page_2waypop.c00320250721017"

        /**
         * Navigation happens before the dialog closes, and the click event's spm is CONFIRM_SPM
         * with the confirm suffix.
         */
        private fun onConfirmClick(dialog: AccsMarketDialog, confirm: MessageHubCardBean.ModelBean.ButtonBean.ConfirmBean, view: View) {
            ORouter.with(dialog.context).navigate(confirm.actionURL)
            dialog.safeDismiss()
            UTrackEventTool.sendPageEventWithParams(
                PAGE_NAME, "2waypop_confirm",
                CONFIRM_SPM + ".d00320250721017001",
                mutableMapOf("usecace" to dialog.getUseCase())
            )
        }

        /**
         * Used by the close button; it only closes the dialog and reports, using the cancel suffix
         * on the same CONFIRM_SPM base.
         */
        private fun onCancelClick(dialog: AccsMarketDialog, view: View) {
            dialog.safeDismiss()
            UTrackEventTool.sendPageEventWithParams(
                PAGE_NAME, "2waypop_cancel",
                CONFIRM_SPM + ".d00320250721017002",
                mutableMapOf("usecace" to dialog.getUseCase())
            )
        }
    }

    /**
     * Set by the client, invoked once from onDetachedFromWindow and then dropped.
     */
    private var dismissCallback: ((AccsMarketDialog) -> Unit)? = null

    fun setDismissListener(listener: ((AccsMarketDialog) -> Unit)?) {
        this.dismissCallback = listener
    }

    /**
     * Exposure is reported on every initView call. Without a model, only the close button is
     * wired, and the other views keep their layout defaults.
     */
    override fun initView() {
        // 页面曝光上报
        UtrackUtil.sendEventHit(
            PAGE_NAME,
            PAGE_NAME,
            mutableMapOf(
                "spm" to PAGE_SPM,
                "usecace" to getUseCase()
            )
        )
        binding.closeButton.setOnClickListener { view -> onCancelClick(this, view) }

        authCard?.model?.let { model ->
            bindConfirmButton(model)
            bindPicture(model)
            bindTexts(model)
        }
    }
    /**
     * Without a confirm entry, this code sets no tips text and no click handler on the button.
     */
    private fun bindConfirmButton(model: MessageHubCardBean.ModelBean) {
        model.button?.confirm?.let { confirm ->
            binding.bindButton.setTips(confirm.txt)

            binding.bindButton.setOnClickListener { view ->
                onConfirmClick(this, confirm, view)
            }
        }
    }
    /**
     * Example: a 1080 px wide screen gives a 1080 x 288 image, since 1080 / 3.75 = 288, and toInt
     * truncates any fraction. Without picURL the view size is left unchanged.
     */
    private fun bindPicture(model: MessageHubCardBean.ModelBean) {
        model.picURL?.let { url ->
            // 图片宽度=screenWidth，高度为宽度的1/3.75
            val screenWidth = DisplayMetrics.getwidthPixels(context.resources.displayMetrics)
            val imageWidth = screenWidth
            val imageHeight = (imageWidth / 3.75f * 1).toInt()

            val params = binding.musicIcon.layoutParams
            params.width = imageWidth
            params.height = imageHeight
            binding.musicIcon.layoutParams = params

            GlideUtil.loadPlainUrl(context, url, binding.musicIcon)
        }
    }
    /**
     * Only the first content entry is shown, and an empty title or subtitle hides its view instead
     * of leaving it visible.
     */
    private fun bindTexts(model: MessageHubCardBean.ModelBean) {
        if (!ListUtils.isEmpty(model.content)) {
            // 显示具体内容
            binding.descriptionText.text = model.content[0]
        }
        if (!StringUtils.isEmpty(model.title)) {
            // 显示具体内容
            binding.titleText.text = model.title
            binding.titleText.visibility = View.VISIBLE
        } else {
            binding.titleText.visibility = View.GONE
        }
        if (!StringUtils.isEmpty(model.subTitle)) {
            // 显示具体内容
            binding.titleText1.text = model.subTitle
            binding.titleText1.visibility = View.VISIBLE
        } else {
            binding.titleText1.visibility = View.GONE
        }
    }

    /**
     * Nulling the callback after the call makes it run at most once per listener, even if the view
     * detaches again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 无论使用什么方式关闭对话框，都会触发这个回调
        dismissCallback?.invoke(this)
        dismissCallback = null
    }

    /**
     * Joins title and subtitle, treating null as empty, so "Sale" with a null subtitle gives
     * "Sale"; the value is computed once on first use.
     */
    private val useCaseLazy = lazy {
        "${authCard?.model?.title ?: ""}${authCard?.model?.subTitle ?: ""}"
    }

    private fun getUseCase(): String {
        return useCaseLazy.value
    }
    /**
     * Skips dismiss when the dialog is not showing and logs any error instead of throwing, so both
     * click handlers can call it directly.
     */
    private fun safeDismiss() {
        try {
            if (isShowing) {
                dismiss()
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "safeDismissDialog error: ${e.message}")
        }
    }
}
