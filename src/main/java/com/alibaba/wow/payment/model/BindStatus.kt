/*
 * Holds a result made of a success flag, an integer bindStatus, an error code and message, and
 * optional extra fields, as an immutable data class. Its nested Builder gathers values through
 * chained setters in any order, and build turns them into one BindStatus. Fields that are never
 * set keep the builder's defaults.
 */
package com.alibaba.wow.payment.model

import org.json.JSONObject

data class BindStatus(
    val success: Boolean,
    val tid: String?,
    val bindStatus: Int,
    val errorCode: String,
    val errorMsg: String?,
    val extMap: JSONObject?,
    val loginId: String?,
    val nickName: String?,
    val manageGlassUrl: String?
) {
    class Builder {
        private var success: Boolean = false
        private var tid: String? = null
        private var bindStatus: Int = 0
        /**
         * If no setter is called, errorCode stays "-1", so a built result always has a non-null
         * code; success stays false and bindStatus stays 0.
         */
        private var errorCode: String = "-1"
        private var errorMsg: String? = null
        private var extMap: JSONObject? = null
        private var loginId: String? = null
        private var nickName: String? = null
        private var manageGlassUrl: String? = null

        fun setSuccess(value: Boolean) = apply { success = value }

        fun setTid(value: String?) = apply { tid = value }

        fun setBindStatus(value: Int) = apply { bindStatus = value }

        fun setErrorCode(value: String) = apply { errorCode = value }

        fun setErrorMsg(value: String?) = apply { errorMsg = value }

        fun setExtMap(value: JSONObject?) = apply { extMap = value }

        fun setLoginId(value: String?) = apply { loginId = value }

        fun setNickName(value: String?) = apply { nickName = value }

        fun setManageGlassUrl(value: String?) = apply { manageGlassUrl = value }

        /**
         * Each call copies the builder's current values into a new BindStatus, so later setter
         * calls do not change results already built.
         */
        fun build(): BindStatus = BindStatus(
            success = success,
            tid = tid,
            bindStatus = bindStatus,
            errorCode = errorCode,
            errorMsg = errorMsg,
            extMap = extMap,
            loginId = loginId,
            nickName = nickName,
            manageGlassUrl = manageGlassUrl
        )
    }
}
