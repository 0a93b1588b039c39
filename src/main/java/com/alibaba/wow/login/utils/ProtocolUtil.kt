/*
 * Turns each ProtocolConfig emitted by a flow into styled agreement text for login screens.
 * buildProtocolString lays out the agreement names as colored, medium-weight link spans. surround
 * wraps that text with framing strings. getAllProtocolStr and getUpdateProtocolSpanStr then color
 * the framing text by character offsets. The public get*Str functions only pick color and string
 * resources before delegating. addProtocolBean and addProtocolByName add an entry to the config
 * flow before it reaches these builders, and all work runs lazily per emission when the flow is
 * collected.
 */
package com.alibaba.wow.login.utils

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.alibaba.wow.login.R
import com.alibaba.wow.login.protocol.ProtocolBean
import com.alibaba.wow.login.protocol.ProtocolConfig
import com.alibaba.wow.login.widget.FontWeightSpan
import com.alibaba.wow.login.widget.NoUnderLineURLSpan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

object ProtocolUtil {

    /**
     * 得到富文本协议形式的字符串spannableString
     *
     * @param context 上下文
     * @param configFlow 当前用户的用户协议配置
     * @param protocolColor 当前用户协议本身颜色
     * @param othersColor 当前用户协议前后颜色
     * @param preText 当前用户用户协议前文本
     * @param postText 当前用户用户协议后文本
     * @return Flow<SpannableString> 当前用户用户协议前后文本拼接，并使用NoUnderLineURLSpan进行高亮，点击跳转用户协议网页
     */
    fun getAllProtocolStr(
        context: Context,
        configFlow: Flow<ProtocolConfig>,
        protocolColor: Int = R.color.color679CC4,
        othersColor: Int = R.color.color88FFFFFF,
        preText: String,
        postText: String,
    ): Flow<SpannableString> {
        // Runs once per emitted config. The color offsets rely on surround placing preText at
        // index 0 with the protocol text right after it. For example, an 8-char preText, 12 chars
        // of names and a 5-char postText give protocol spans at 8..20 and a postText color span at
        // 20..25.
        return configFlow.map { protocolConfig ->
            val buildSpanString = buildProtocolString(context, protocolConfig.contractDataList, protocolColor)
            // The link and color spans from buildSpanString survive here, because appending a
            // Spanned to a SpannableStringBuilder keeps its spans, shifted by the prefix length.
            val spanStr = surround(buildSpanString, preText, postText)
            val resolvedOthersColor = context.getColor(othersColor)
            spanStr.setSpan(ForegroundColorSpan(resolvedOthersColor), 0, preText.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStr.setSpan(ForegroundColorSpan(resolvedOthersColor), preText.length + buildSpanString.length, spanStr.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStr
        }
    }

    /**
     * Same pipeline as getAllProtocolStr but with no suffix, so only the prefix gets the others
     * color and the protocol names end the string.
     */
    private fun getUpdateProtocolSpanStr(
        context: Context,
        protocolConfigFlow: Flow<ProtocolConfig>,
        protocolColor: Int,
        othersColor: Int,
        preText: String,
    ): Flow<SpannableString> {
        return protocolConfigFlow.map { protocolConfig ->
            val buildSpanString = buildProtocolString(context, protocolConfig.contractDataList, protocolColor)
            val spanStr = surround(buildSpanString, preText, null)
            val resolvedOthersColor = context.getColor(othersColor)
            spanStr.setSpan(ForegroundColorSpan(resolvedOthersColor), 0, preText.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanStr
        }
    }

    /**
     * 得到协议形式的字符串spannableString
     *
     * @param context 当前上下文
     * @param protocolBeans 当前用户用户协议
     * @param protocolColor  当前用户协议本身颜色
     * @return SpannableString  当前用户用户协议，并使用NoUnderLineURLSpan进行高亮，点击跳转用户协议网页
     */
    fun buildProtocolString(
        context: Context,
        protocolBeans: List<ProtocolBean>?,
        protocolColor: Int = R.color.color679CC4,
    ): SpannableString {
        // A null or empty list yields empty text, so callers end up with just their pre and post
        // text concatenated.
        if (protocolBeans.isNullOrEmpty()) {
            return SpannableString("")
        }
        val resolvedProtocolColor = context.getColor(protocolColor)
        // Names are joined with no separator, so any spacing or punctuation between protocols must
        // be inside `protocolName`. The span offsets below rely on this exact concatenation.
        val spanStr = protocolBeans.joinToString("") { it.protocolName }
        val spannableString = SpannableString(spanStr)
        // Running start offset, equal to the total length of the names already placed. Names
        // "Terms" (5) and "Privacy" (7) get spans 0..5 and 5..12.
        var preProtocolNameLength = 0
        for (protocolBean in protocolBeans) {
            spannableString.setSpan(
                NoUnderLineURLSpan(protocolBean.protocolURL),
                preProtocolNameLength,
                preProtocolNameLength + protocolBean.protocolName.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The color is resolved once before the loop, and each name gets its own span instance
            // because one span object cannot cover two ranges.
            spannableString.setSpan(
                ForegroundColorSpan(resolvedProtocolColor),
                preProtocolNameLength,
                preProtocolNameLength + protocolBean.protocolName.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Unlike the other spans, this one uses INCLUSIVE_EXCLUSIVE, so text inserted at a
            // name's start would take on the weight.
            spannableString.setSpan(
                FontWeightSpan(500),
                preProtocolNameLength,
                preProtocolNameLength + protocolBean.protocolName.length,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Must advance by exactly the name length, matching the joinToString("") layout above.
            preProtocolNameLength += protocolBean.protocolName.length
        }
        return spannableString
    }

    /**
     * A null prefix or suffix is skipped rather than appended. The result is a new SpannableString
     * copied from the builder, so later setSpan calls do not touch source.
     */
    fun surround(
        source: CharSequence,
        prefix: String?,
        suffix: String?
    ): SpannableString {
        return SpannableStringBuilder().apply {
            prefix?.let { append(it) }
            append(source)
            suffix?.let { append(it) }
        }.let { SpannableString(it) }
    }

    /**
     * 得到隐私政策文案，包含政策前文案，政策后文案
     *
     * @param context 当前上下文
     * @param configFlow 当前用户的用户协议配置
     * @return Flow<SpannableString>  当前用户用户协议文案
     */
    fun getPrivacyPolicyStr(
        context: Context,
        configFlow: Flow<ProtocolConfig>,
    ): Flow<SpannableString> {
        // Privacy-policy variant: blue protocol names, with the framing text in the 80-alpha white
        // resource.
        val protocolTextColor = R.color.color679CC4
        val othersTextColor = R.color.color80FFFFFF
        val preText = context.getString(R.string.user_privacy_policy_pre)
        val postText = context.getString(R.string.user_privacy_policy_post)
        return getAllProtocolStr(
            context, configFlow, protocolTextColor, othersTextColor, preText, postText
        )
    }

    /**
     * Same layout as getPrivacyPolicyStr but with darker colors and the manage-specific post text.
     */
    fun getManagePolicyStr(
        context: Context,
        configFlow: Flow<ProtocolConfig>,
    ): Flow<SpannableString> {
        val protocolTextColor = R.color.color278AD6
        val othersTextColor = R.color.color401F1F1F
        val preText = context.getString(R.string.user_privacy_policy_pre)
        val postText = context.getString(R.string.user_privacy_policy_post_manage)
        return getAllProtocolStr(
            context, configFlow, protocolTextColor, othersTextColor, preText, postText
        )
    }

    /**
     * 得到点击弹窗的隐私政策文案，包含政策前文案，政策后文案
     *
     * @param context 当前上下文
     * @param configFlow 当前用户的用户协议配置
     * @return Flow<SpannableString> 当前用户用户协议文案
     */
    fun getDialogPolicyStr(
        context: Context,
        configFlow: Flow<ProtocolConfig>,
    ): Flow<SpannableString> {
        // Dialog variant with its own pre text and user_protocol_post_2 as the trailing text.
        val protocolTextColor = R.color.color278AD6
        val othersTextColor = R.color.colorB81F1F1F
        val preText = context.getString(R.string.user_privacy_policy_pre_dialog)
        val postText = context.getString(R.string.user_protocol_post_2)
        return getAllProtocolStr(
            context, configFlow, protocolTextColor, othersTextColor, preText, postText
        )
    }

    /**
     * Colors come from the commonui module's resources. There is no trailing text, so only the
     * tips prefix is colored.
     */
    fun getUpdatePolicyStr(
        context: Context,
        configFlow: Flow<ProtocolConfig>,
    ): Flow<SpannableString> {
        val protocolTextColor = com.alibaba.wow.commonui.R.color.blue06
        val othersTextColor = com.alibaba.wow.commonui.R.color.grey08
        return getUpdateProtocolSpanStr(
            context, configFlow, protocolTextColor, othersTextColor,
            preText = context.getString(R.string.update_policy_tips_pre),
        )
    }

    /**
     * Output is identical to getDialogPolicyStr for the same flow.
     */
    fun getDialogProtocolStr(
        context: Context,
        configFlow: Flow<ProtocolConfig>,
    ): Flow<SpannableString> {
        return getDialogPolicyStr(context, configFlow)
    }

    fun addProtocolBean(configFlow: Flow<ProtocolConfig>, protocolBean: ProtocolBean)
            : Flow<ProtocolConfig> {
        // Applied to every emission, so the bean is added each time the upstream config changes.
        // The flow emits whatever addContractData returns.
        return configFlow.map { protocolConfig ->
            protocolConfig.addContractData(protocolBean)
        }
    }

    fun addProtocolByName(
        configFlow: Flow<ProtocolConfig>,
        protocolName: String?,
        protocolUrl: String?,
    ): Flow<ProtocolConfig> {
        // Null name or URL become empty strings, and id and version are left blank, since only the
        // name and URL are read by buildProtocolString.
        val protocolBean = ProtocolBean(
            protocolId = "",
            protocolName = protocolName ?: "",
            protocolVersion = "",
            protocolURL = protocolUrl ?: ""
        )
        return addProtocolBean(configFlow, protocolBean)
    }
}
