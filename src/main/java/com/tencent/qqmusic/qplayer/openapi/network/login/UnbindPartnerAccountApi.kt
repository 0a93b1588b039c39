package com.tencent.qqmusic.qplayer.openapi.network.login

/**
 * 解除合作方账号绑定
 */
class UnbindPartnerAccountApi : BasePartnerAccountOpiRequest("fcg_music_custom_unbind_partner_account.fcg")
