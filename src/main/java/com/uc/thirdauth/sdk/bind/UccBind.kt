/*
 * Wraps the UccService from AliMemberSDK to run four account flows and to read stored sessions.
 * Each flow builds an ordered params map holding a scene string and h5Only set to "1", then logs
 * the start. It then calls bind or trustLogin for the site "eleme" or "taobao". Results come back
 * through an anonymous UccCallback, which logs them and passes them to the optional
 * UccBindCallback; when no callback is given, the outcome is only logged. getUccSession is the one
 * synchronous call: it turns a site's session into fastjson text, or returns null. No state is
 * kept between calls.
 */
package com.uc.thirdauth.sdk.bind

import android.app.Activity

import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.ucc.UccCallback
import com.ali.user.open.ucc.UccService
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.utils.LogUtils

import java.util.LinkedHashMap

class UccBind {

    /**
     * Every member is in the companion object, so callers use UccBind.method() and never create an
     * instance.
     */
    companion object {
        private const val TAG = "UccBind"

        /** 静默绑定 */
        private const val SCENE_SHANGOU_AIQUARK_SILENT = "shangou_aiquark_silent"
        /** 信任登录 */
        private const val SCENE_SHANGOU_AIQUARK_LOGIN = "shangou_aiquark_login"
        /**
         * Used by uccBindOnTaobaoBinded for the eleme bind.
         */
        private const val SCENE_SHANGOU_AIQUARK = "shangou_aiquark"
        /**
         * Used by uccBindOnTaobaoNotBinded for the taobao bind.
         */
        private const val SCENE_SHANGOU_QUARK = "shangou_quark"


        /**
         * 淘宝已绑定时，进行饿了么绑定
         */
        fun uccBindOnTaobaoBinded(activity: Activity?, uccBindCallback: UccBindCallback? = null) {
            // A LinkedHashMap keeps insertion order, so the SDK sees scene before h5Only when it
            // iterates.
            val params: MutableMap<String, String> = LinkedHashMap()
            params["scene"] = SCENE_SHANGOU_AIQUARK
            params["h5Only"] = "1"
            LogUtils.i(TAG, "uccBindOnTaobaoBinded start, scene: $SCENE_SHANGOU_AIQUARK, site: ELEME")
            // The method returns at once; the bind outcome is delivered later through this
            // callback, not as a return value.
            AliMemberSDK.getService(UccService::class.java).bind(activity, "eleme", params, object : UccCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccBindOnTaobaoBinded onFail, sessionId: $sessionId, errorCode: $errorCode, errorMessage: $errorMessage")
                    // The SDK's sessionId, errorCode and errorMessage are forwarded unchanged;
                    // with a null uccBindCallback the failure is only logged.
                    uccBindCallback?.onFail(sessionId, errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.i(TAG, "uccBindOnTaobaoBinded onSuccess, sessionId: $sessionId, extData: $extData")
                    // extData is passed through as received and may be null.
                    uccBindCallback?.onSuccess(sessionId, extData)
                }
            })
        }

        /**
         * 淘宝未绑定时，进行淘宝绑定
         */
        fun uccBindOnTaobaoNotBinded(activity: Activity?, uccBindCallback: UccBindCallback? = null) {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["scene"] = SCENE_SHANGOU_QUARK
            params["h5Only"] = "1"
            LogUtils.i(TAG, "uccBindOnTaobaoNotBinded start, scene: $SCENE_SHANGOU_QUARK, site: TAOBAO")
            // The same params shape as the eleme flows, but it binds against site "taobao" with
            // SCENE_SHANGOU_QUARK.
            AliMemberSDK.getService(UccService::class.java).bind(activity, "taobao", params, object : UccCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccBindOnTaobaoNotBinded onFail, sessionId: $sessionId, errorCode: $errorCode, errorMessage: $errorMessage")
                    uccBindCallback?.onFail(sessionId, errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.i(TAG, "uccBindOnTaobaoNotBinded onSuccess, sessionId: $sessionId, extData: $extData")
                    uccBindCallback?.onSuccess(sessionId, extData)
                }
            })
        }

        /**
         *  静默进行饿了么绑定
         */
        fun uccBindWithSilent(activity: Activity?, uccBindCallback: UccBindCallback? = null) {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["scene"] = SCENE_SHANGOU_AIQUARK_SILENT
            params["h5Only"] = "1"
            LogUtils.i(TAG, "uccBindWithSilent start, scene: $SCENE_SHANGOU_AIQUARK_SILENT, site: ELEME")
            // Same site and call as uccBindOnTaobaoBinded; only the scene value differs, selecting
            // the silent scene.
            AliMemberSDK.getService(UccService::class.java).bind(activity, "eleme", params, object : UccCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccBindWithSilent onFail, sessionId: $sessionId, errorCode: $errorCode, errorMessage: $errorMessage")
                    uccBindCallback?.onFail(sessionId, errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.i(TAG, "uccBindWithSilent onSuccess, sessionId: $sessionId, extData: $extData")
                    uccBindCallback?.onSuccess(sessionId, extData)
                }
            })
        }

        /**
         * 以信任登录方式登录饿了么。
         */
        fun uccElemeTrustLogin(activity: Activity?, uccBindCallback: UccBindCallback? = null) {
            val params: MutableMap<String, String> = LinkedHashMap()
            params["scene"] = SCENE_SHANGOU_AIQUARK_LOGIN
            params["h5Only"] = "1"
            LogUtils.i(TAG, "uccElemeTrustLogin start, scene: $SCENE_SHANGOU_AIQUARK_LOGIN, site: ELEME")
            // Calls trustLogin instead of bind, with the login scene, while keeping the same
            // callback forwarding.
            AliMemberSDK.getService(UccService::class.java).trustLogin(activity, "eleme", params, object : UccCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccElemeTrustLogin onFail, sessionId: $sessionId, errorCode: $errorCode, errorMessage: $errorMessage")
                    uccBindCallback?.onFail(sessionId, errorCode, errorMessage)
                }

                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.i(TAG, "uccElemeTrustLogin onSuccess, sessionId: $sessionId, extData: $extData")
                    uccBindCallback?.onSuccess(sessionId, extData)
                }
            })
        }

        /**
         * 获取session对象，转成 json 格式
         */
        fun getUccSession(site: String): String? {
            return try {
                // The safe call means a null service yields a null session, which leads to a null
                // return rather than an exception.
                val session = AliMemberSDK.getService(UccService::class.java)?.getSession(site)
                LogUtils.i(TAG, "getUccSession site: $site, session: $session")
                // A present session becomes its JSON text; an absent one gives Kotlin null, not
                // the string "null".
                if (session != null) JSON.toJSONString(session) else null
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUccSession failed, site: $site, error: ${e.message}")
                null
            }
        }
    }
}
