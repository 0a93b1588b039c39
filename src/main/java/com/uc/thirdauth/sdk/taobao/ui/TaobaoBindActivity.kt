/*
 * Shows the bind screen. The confirm button publishes a confirmed event carrying the injected
 * authCode, then closes the screen. Back navigation publishes an unconfirmed event with an empty
 * code. Both events go through TaobaoBindViewModel to the topic named by the injected eventName.
 */
package com.uc.thirdauth.sdk.taobao.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.router.ORouter
import com.uc.thirdauth.sdk.R
import com.uc.thirdauth.sdk.databinding.LlTaobaoBindBinding
import kotlin.jvm.JvmField

/**
 * @description 用户授权页面
 **/
@Route(path = "/taobao/bind")
class TaobaoBindActivity : BaseMvvmActivity<LlTaobaoBindBinding, TaobaoBindViewModel>() {

  @Autowired
  @JvmField
  var authCode: String? = null

  @Autowired
  @JvmField
  var eventName: String? = null


  fun initAgreement() {
    val agreement = getString(R.string.agreement_tips)
    val userAgreement = getString(R.string.user_agreement)
    // The agreement text comes first, so the second span starts at agreement.length. For example,
    // lengths 10 and 4 color ranges 0–10 and 10–14.
    val spannableString = SpannableString(agreement + userAgreement)
    val span = ForegroundColorSpan(
        getColor(R.color.c_agreement))
    spannableString.setSpan(span, 0, agreement.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannableString.setSpan(
        ForegroundColorSpan(getColor(R.color.c_agreement_deep)),
        agreement.length, agreement.length + userAgreement.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    binding.tvAgreement.text = spannableString
    // Any tap on the whole text view opens the agreement page, not only a tap on the second span.
    binding.tvAgreement.setOnClickListener { v: View? ->
      ORouter.with(mContext)
          .open("https://terms.alicdn.com/legal-agreement/terms/suit_bu1_uc/suit_bu1_uc202004211416_84449.html")
    }
  }


  override fun initView(savedInstanceState: Bundle?) {
    binding.ivBack.setOnClickListener { onBackPressed() }
    binding.btnTaobaoBind.setOnClickListener {
      viewModel.sendConfirmEvent(eventName,authCode,true)
      finish()
    }
    initAgreement()
  }

  override fun onBackPressed() {
    super.onBackPressed()
    // This runs for both the back icon and the system back key, after the base handling.
    viewModel.sendConfirmEvent(eventName,"",false)
  }

}
