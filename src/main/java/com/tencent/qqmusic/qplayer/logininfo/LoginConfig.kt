package com.tencent.qqmusic.qplayer.logininfo

import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper

object LoginConfig {

    @Keep
    @Generated
    data class LoginConfigResp(
        @SerializedName("max_refresh_access_token_interval")
        val maxRefreshAccessTokenInterval: Long
    )

    var maxRefreshInterval: Long = 360
        private set

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Generated
    fun updateFromJson(jsonStr: String?) {
        val config = GsonHelper.safeFromJsonString(jsonStr, LoginConfigResp::class.java) ?: return
        maxRefreshInterval = config.maxRefreshAccessTokenInterval.coerceAtLeast(1L)
    }
}
