/*
 * Holds the tracking event names and spm strings for the login flow, grouped into nested objects
 * for the main login page, the change-number page and the third-party bind page. Events come in
 * pairs of an event name and its spm, and each non-empty spm starts with the spm of its page, then
 * adds a block segment and an item segment. Page entries give a page name, a page spm and an
 * alias, which fit the pageName and spm parameters taken by UTrackTool.
 */
package com.alibaba.wow.login.ut

internal object LoginUTConstant {

    const val loginTag = "login"

    /**
     * Constants for the main login page; every non-empty spm here begins with loginPageSpm.
     */
    internal object LoginHome {
        //隐私政策弹框取消
        const val legalPopCancelEvent = "login_legal_pop_cancel"
        /**
         * Third item of the privacy popup block: legalPopSpm below ends in 001 and
         * legalPopConfirmSpm in 002, and both use the same block segment as this one.
         */
        const val legalPopCancelSpm = "a1z26sd3.page_login.c00320250721006.d00320250721006003"

        /**
         * Help has block 007 to itself, while the five verification-code events after it share
         * block 008, with items numbered 001 to 005 in declaration order.
         */
        const val helpEvent = "login_help"
        const val helpSpm = "a1z26sd3.page_login.c00320250721007.d00320250721007001"
        const val vericodeEvent = "login_vericode"
        const val vericodeSpm = "a1z26sd3.page_login.c00320250721008.d00320250721008001"
        const val vericodeEnterNumEvent = "login_vericode_enternum"
        const val vericodeEnterNumSpm = "a1z26sd3.page_login.c00320250721008.d00320250721008002"
        const val vericodeSendCodeEvent = "login_vericode_sendcode"
        const val vericodeSendCodeSpm = "a1z26sd3.page_login.c00320250721008.d00320250721008003"
        const val vericodeEnterVerifyEvent = "login_vericode_enterverify"
        const val vericodeEnterVerifySpm = "a1z26sd3.page_login.c00320250721008.d00320250721008004"
        const val vericodeResendEvent = "login_vericode_resend"
        const val vericodeResendSpm = "a1z26sd3.page_login.c00320250721008.d00320250721008005"

        //登录成功
        const val loginSuccessEvent = "wao_login_success"
        const val loginSuccessSpm = "a1z26sd3.page_login.c00320250721011.d00320250721011001"

        //登录页PV/PV退出
        const val loginPage = "wao_page_login"
        const val loginPageSpm = "a1z26sd3.page_login"
        /**
         * The alias holds the same text as loginPage.
         */
        const val loginPageAlias = "wao_page_login"

        //一键登录曝光
        const val oneAuthExpEvent = "login_oneauth_exp"
        /**
         * Exposure is item 001 and the click below is item 002 of the same block 001.
         */
        const val oneAuthExpSpm = "a1z26sd3.page_login.c00320250721001.d00320250721001001"

        //一键登录点击
        const val oneAuthClkEvent = "login_oneauth_clk"
        const val oneAuthClkSpm = "a1z26sd3.page_login.c00320250721001.d00320250721001002"

        //点击手机验证码
        const val oneAuthChangeNumEvent = "login_oneauth_changenum"
        const val oneAuthChangeNumSpm = "a1z26sd3.page_login.c00320250721002.d00320250721002001"

        //点击微信登录
        const val wechatEvent = "login_wechat"
        const val wechatSpm = "a1z26sd3.page_login.c00320250721003.d00320250721003001"

        //点击千问登录
        const val qwenEvent = "login_qwen"
        const val qwenSpm = "a1z26sd3.page_login.c00320250721003.d00320250721003002"

        //点击淘宝登录
        const val taobaoEvent = "login_taobao"
        const val taobaoSpm = "a1z26sd3.page_login.c00320250721004.d00320250721004001"

        // quark 登录点击，暂无 spm
        const val quarkClkEvent = "login_quark_clk"
        const val quarkClkSpm = ""

        // quark 登录曝光，暂无 spm
        const val quarkExpEvent = "login_quark_exp"
        const val quarkExpSpm = ""

        //隐私政策勾选框
        const val legalEvent = "login_legal"
        const val legalSpm = "a1z26sd3.page_login.c00320250721005.d00320250721005001"

        //隐私政策弹窗
        const val legalPopEvent = "login_legal_pop"
        const val legalPopSpm = "a1z26sd3.page_login.c00320250721006.d00320250721006001"

        //点击隐私政策弹框同意
        const val legalPopConfirmEvent = "login_legal_pop_confirm"
        const val legalPopConfirmSpm = "a1z26sd3.page_login.c00320250721006.d00320250721006002"
    }

    /**
     * Constants for the change-number page; its five events share block 009 under
     * changeBindPageSpm, with items 001 to 005 in declaration order.
     */
    internal object ChangeBind {
        //换绑手机号
        //页面PV
        const val changeBindPage = "page_login_changenum"
        const val changeBindPageSpm = "a1z26sd3.page_login_changenum"
        const val changeBindPageAlias = "page_login_changenum"

        //输入手机号
        const val enterNumEvent = "login_changenum_enternum"
        const val enterNumEventSpm =
            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009001"

        //发送验证码
        const val sendCodeEvent = "login_changenum_sendcode"
        const val sendCodeEventSpm =
            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009002"

        //输入验证码
        const val enterVerifyEvent = "login_changenum_enterverify"
        const val enterVerifyEventSpm =
            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009003"

        //重新获取验证码
        const val resendEvent = "login_changenum_resend"
        const val resendEventSpm =
            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009004"

        //验证成功
        const val verifyEvent = "login_changenum_verify"
        const val verifyEventSpm =
            "a1z26sd3.page_login_changenum.c00320250721009.d00320250721009005"
    }

    /**
     * Same layout as ChangeBind, but for the third-party bind page and using block 010.
     */
    internal object MobileBind {
        //页面PV
        const val bindPage = "page_login_3party"
        const val bindPageSpm = "a1z26sd3.page_login_3party"
        const val bindPageAlias = "page_login_3party"

        //输入手机号
        const val enterNumEvent = "login_3party_enternum"
        const val enterNumEventSpm = "a1z26sd3.page_login_3party.c00320250721010.d00320250721010001"

        //发送验证码
        const val sendCodeEvent = "login_3party_sendcode"
        const val sendCodeEventSpm =
            "a1z26sd3.page_login_3party.c00320250721010.d00320250721010002"

        //输入验证码
        const val enterVerifyEvent = "login_3party_enterverify"
        const val enterVerifyEventSpm =
            "a1z26sd3.page_login_3party.c00320250721010.d00320250721010003"

        //重新获取验证码
        const val resendEvent = "login_3party_resend"
        const val resendEventSpm =
            "a1z26sd3.page_login_3party.c00320250721010.d00320250721010004"

        //验证成功
        const val verifyEvent = "login_3party_veryfy"
        const val verifyEventSpm =
            "a1z26sd3.page_login_3party.c00320250721010.d00320250721010005"

    }
}
