/*
 * Shows a dialog body whose message text holds two tappable phrases, the user protocol and the
 * privacy policy, each opening a URL from PrivacyManager through ORouter. inflateContent inflates
 * the layout and stores the message TextView, and withPrivacyMessage then writes the linked text
 * into it, so inflateContent must run first. If a string is empty or a phrase is absent, the
 * TextView keeps its layout text; if building throws, it shows the plain message.
 */
package com.alibaba.wow.launcher.privacy

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.commonui.dialog.BaseDialog
import com.alibaba.wow.launcher.R
import com.alibaba.wow.router.ORouter

class PrivacyDialog(context: Context) : BaseDialog(context) {

    private lateinit var tvMessage: TextView

    /**
     * indexOf means only the first occurrence of each phrase gets a link; e.g. message "Read User
     * Agreement and Privacy Policy" with userProtocol "User Agreement" gives start 5 and end 19.
     */
    private fun buildPrivacyMessage() {
        try {
            val message = context.resources.getString(R.string.wow_privacy_dialog_message)
            val userProtocol = context.resources.getString(R.string.wow_user_protocol)
            val userPrivate = context.resources.getString(R.string.wow_user_private)
            if (StringUtils.isEmpty(message) || StringUtils.isEmpty(userProtocol) || StringUtils.isEmpty(userPrivate)) {
                return
            }
            if (!message.contains(userProtocol) || !message.contains(userPrivate)) {
                return
            }
            val userProtocolStart = message.indexOf(userProtocol)
            val userProtocolEnd = userProtocolStart + userProtocol.length
            val userPrivateStart = message.indexOf(userPrivate)
            val userPrivateEnd = userPrivateStart + userPrivate.length
            if (message.length < userPrivateEnd) {
                //长度不对
                return
            }
            val spannableString = SpannableStringBuilder(message)
            //用户协议
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 跳转服务协议
                        ORouter.with(context).navigate(PrivacyManager.getServiceAgreementUrl())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // The colour literal is a Long in Kotlin because it exceeds Int range, so
                        // toInt() turns it into the opaque ARGB int the paint takes; with the
                        // underline off, the link shows by colour alone.
                        ds.color = 0xFF229FFF.toInt()
                        ds.isUnderlineText = false
                    }
                },
                userProtocolStart,
                userProtocolEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //隐私政策
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 跳转隐私政策
                        ORouter.with(context).navigate(PrivacyManager.getPrivacyPolicyUrl())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = 0xFF229FFF.toInt()
                        ds.isUnderlineText = false
                    }
                },
                userPrivateStart,
                userPrivateEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

            )
            tvMessage.text = spannableString
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so
            // the links would not open; the transparent highlight hides the tint shown while a
            // link is pressed.
            tvMessage.movementMethod = LinkMovementMethod.getInstance()
            tvMessage.highlightColor = ContextCompat.getColor(
                context,
                com.alibaba.wow.commonui.R.color.color_transparent
            )
        } catch (e: Exception) {
            e.printStackTrace()
            tvMessage.text = context.resources.getString(R.string.wow_privacy_dialog_message)
        }

    }

    fun withPrivacyMessage(): PrivacyDialog {
        buildPrivacyMessage()
        return this
    }

    override fun inflateContent(container: ViewGroup) {
        val view = LayoutInflater.from(context).inflate(
            R.layout.dialog_privacy,
            container,
            false
        )
        // The view is inflated with attachToRoot false and then added to container by hand; !!
        // throws if the layout has no tvMessage.
        tvMessage = view.findViewById<TextView>(R.id.tvMessage)!!
        container.addView(view)
    }
}
