/*
 * Runs the privacy consent screen at route /launcher/privacy, showing the partner-protocol text
 * with tappable user protocol and privacy policy phrases. Agreeing, from the button or from the
 * dialog that the exit button opens, goes through startLaunch. startLaunch records consent, asks
 * PrivacyManager to start services delayed, reschedules the launch and closes the screen 200 ms
 * later. Refusing in that dialog, or a back press that exitHandler accepts, exits the whole app.
 */
package com.alibaba.wow.launcher.privacy

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.baseutil.utils.StatusBarUtil
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.commonui.exit.BackPressedExitHandler
import com.alibaba.wow.launcher.R
import com.alibaba.wow.launcher.launch.LaunchSchedule
import com.alibaba.wow.launcher.util.LaunchUt
import com.alibaba.wow.router.ORouter

@Route(path = "/launcher/privacy")
class PrivacyPolicyActivity : AppCompatActivity() {

    private var tvPrivacyDesc: TextView? = null

    /**
     * Created lazily, on the first back press.
     */
    private val exitHandler: BackPressedExitHandler by lazy {
        BackPressedExitHandler()
    }

    private fun startLaunch() {
        PrivacyManager.markPrivacyAgreed()
        PrivacyManager.sendInitServiceDelayed(application)
        LaunchSchedule.reschedule(application)
        // Finishing is posted 200 ms later on MainTaskHandler instead of done at once, so the
        // screen stays up for that time after the consent and launch calls return.
        MainTaskHandler.postDelayed({
            finishActivity()
        }, 200)
    }

    private fun finishActivity() {
        finish()
    }

    private fun initView() {
        StatusBarUtil.setStatusBarLightMode(window, true)
        // Assigned before setupPrivacyLinks, which dereferences it with !!; the button lookups
        // below throw if the layout lacks those ids.
        tvPrivacyDesc = findViewById(R.id.tv_privacy_desc)
        setupPrivacyLinks()
        findViewById<View>(R.id.bt_privacy_agree)!!.setOnClickListener {
            onAgreeClicked(it)
        }

        findViewById<View>(R.id.bt_privacy_exit)!!.setOnClickListener {
            onExitClicked(it)
        }
    }

    private fun onAgreeClicked(view: View) {
        startLaunch()
    }

    private fun onExitClicked(view: View) {
        // The dialog message is built by withPrivacyMessage before show; confirming runs the same
        // startLaunch as the agree button, while cancelling dismisses the dialog before exiting
        // the app.
        val dialog = PrivacyDialog(this)
        dialog.setTitleText(resources.getString(R.string.wow_privacy_dialog_title))
        dialog.withPrivacyMessage()
        dialog.setConfirmButton(resources.getString(R.string.wow_company_agree)) {
            startLaunch()
        }
        dialog.setCancelButton(resources.getString(R.string.wow_company_exit)) {
            dialog.dismiss()
            AppUtils.exitApp(this);
        }

        dialog.show()
    }

    /**
     * Builds the same spans as PrivacyDialog but over wow_company_partner_protocol. An empty
     * string, or a phrase missing from the message, returns early and leaves the layout's own
     * text; any exception falls back to the plain protocol text without links.
     */
    private fun setupPrivacyLinks() {
        try {
            val message = resources.getString(R.string.wow_company_partner_protocol)
            val userProtocol = resources.getString(R.string.wow_user_protocol)
            val userPrivate = resources.getString(R.string.wow_user_private)
            if (StringUtils.isEmpty(message) || StringUtils.isEmpty(userProtocol) || StringUtils.isEmpty(
                    userPrivate
                )
            ) {
                return
            }
            if (!message.contains(userProtocol) || !message.contains(userPrivate)) {
                return
            }
            // Only the first occurrence is linked; e.g. in "See User Agreement and Privacy Policy"
            // the phrase "Privacy Policy" starts at 23 and ends at 37.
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
                        ORouter.with(this@PrivacyPolicyActivity)
                            .navigate(PrivacyManager.getServiceAgreementUrl())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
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
                        ORouter.with(this@PrivacyPolicyActivity)
                            .navigate(PrivacyManager.getPrivacyPolicyUrl())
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
            tvPrivacyDesc!!.text = spannableString
            // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight
            // removes the pressed-link tint.
            tvPrivacyDesc!!.movementMethod = LinkMovementMethod.getInstance()
            tvPrivacyDesc!!.highlightColor = ContextCompat.getColor(
                this,
                com.alibaba.wow.commonui.R.color.color_transparent
            )
        } catch (e: Exception) {
            e.printStackTrace()
            tvPrivacyDesc!!.text = resources.getString(R.string.wow_company_partner_protocol)
        }
    }

    /**
     * super is not called, so a back press never just finishes this screen. The app exits only
     * when exitHandler.handleBackPress returns true; otherwise the press is consumed.
     */
    override fun onBackPressed() {
        if (exitHandler.handleBackPress()) {
            AppUtils.exitApp(this);
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Step 8 is marked before super.onCreate, and the translucent status bar is requested
        // before the content view is set; setContentView must precede initView, which looks up the
        // views.
        LaunchUt.markLaunchStep(8, "privacy activity created")
        StatusBarUtil.setTranslucentStatusBar(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        initView()
    }
}
