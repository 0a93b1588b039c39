/*
 * Performs a one-key login by borrowing an app token from another installed app, through two
 * routes. In the first, warmupQuarkApp starts that app's activity for a result. The host Activity
 * then passes the result to warmQuarkAppOnResult, which continues only if the result says the user
 * is logged in. In the second, queryAndQuarkLogin is called directly: queryQuarkToken reads a JSON
 * string from the other app's ContentProvider, getToken extracts the token, and
 * loginWithQkAppToken sends it to AccountSDKAPI, whose callbacks are passed on to
 * QuakOnekeyLoginCallback. Each stage is recorded with LoginMonitor under the "quark" label.
 */
package com.uc.thirdauth.sdk.quark

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.alibaba.wow.baseutil.utils.LogUtils
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.model.QkLoginResponse
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.LoginWithQkAppTokenCallback
import com.uc.thirdauth.sdk.R
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import org.json.JSONObject

class QuarkLogin {
    companion object {
        const val TAG = "QuarkLogin"
        /**
         * A single shared object; the class has no fields, so callers share no state through it.
         */
        val instance = QuarkLogin()


         private const val CONTENT_URI = "content://com.bririlin.browser.dataprovider/account"
         private const val TARGET_PACKAGE = "com.bririlin.browser"
         private const val TARGET_ACTIVITY = "com.ucpro.TransparentActivity"
         /**
          * The same code is sent with startActivityForResult and checked in warmQuarkAppOnResult,
          * so results carrying any other request code are rejected.
          */
         private const val REQUEST_CODE = 999

         /**
          * Must equal the authority part of CONTENT_URI, because the existence check compares
          * providers against this value before querying that URI.
          */
         private const val TARGET_AUTHORITY = "com.bririlin.browser.dataprovider"
         private const val APP_TOKEN = "app_token"

    }

    /**
     * The token lookup is a synchronous ContentResolver query on the calling thread. On failure
     * the callback receives status -1, while the monitor records -2001.
     */
    fun queryAndQuarkLogin(
        context: Context,
        mobile: String?,
        smsCode: String?,
        callback: QuakOnekeyLoginCallback
    ){

        LoginMonitor.commitSuccess("quark", "startAttempt")
        val appToken = queryQuarkToken(context)
        // Both null and empty count as failure; empty covers getToken returning "" when the JSON
        // has no app_token key.
        if(appToken.isNullOrEmpty()){
            LogUtils.e(TAG, "Error: 夸克App token为空")
            val status = -1
            val message = "夸克App token为空"
            val tip = "夸克App token为空"
            callback.onLoginFailed(status, message, tip)
            LoginMonitor.commitFailed("quark", "queryTokenFailed", "-2001")
            return
        }
        LoginMonitor.commitSuccess("quark", "queryTokenSuccess")
        loginWithQkAppToken(appToken, mobile, smsCode, callback)

    }

    fun queryQuarkToken(context: Context): String? {
        LogUtils.d(TAG, "=== 开始ContentProvider 查询 ===")




        // 解析查询URI
        val uri = Uri.parse(CONTENT_URI)
        LogUtils.d(TAG, "查询URI: $uri")

        // 验证Provider是否存在
        val providers = context.packageManager.queryContentProviders(null, 0, 0)
        // Checking for the provider first means an absent app returns null directly instead of
        // going through the exception paths below.
        val providerExists = providers.any { it.authority == TARGET_AUTHORITY }


        LogUtils.d(TAG, "providerExists: $providerExists")

        if (!providerExists) {
            LogUtils.e(TAG, "Error: Provider not found")
            return null
        }



        // Every failure becomes null: a null cursor makes ?.use yield null, and the cases with no
        // rows, SecurityException or any other exception also return null. The finally block logs
        // in every case.
        return try {
            context.contentResolver.query(uri,
                arrayOf(APP_TOKEN),
                null,
                null,
                null)?.use { cursor ->
                LogUtils.d(TAG, "✅ 查询成功！")

                // Only the first row and column is read; that is the single projected column, and
                // it is expected to hold a JSON string.
                if (cursor.moveToFirst()) {
                    val info = cursor.getString(0)
                    LogUtils.d(TAG, "ContentProvider info length: ${info?.length ?: 0}")
                    getToken(info)
                } else {
                    LogUtils.e(TAG, "❌ 查询失败：cursor为空或无数据")
                    null
                }
            }
        } catch (e: SecurityException) {
            LogUtils.e(TAG, "❌ 权限异常，请检查AndroidManifest.xml中的权限配置")
            e.printStackTrace()
            null
        } catch (e: Exception) {
            LogUtils.e(TAG, "❌ 查询异常: ${e.message}")
            e.printStackTrace()
            null
        }finally {
            LogUtils.d(TAG, "=== ContentProvider查询结束 ===")
        }
    }

    /**
     * For example, {"app_token":"abc"} gives "abc", {} gives "" through optString, and malformed
     * text throws JSONException, which is caught and gives null.
     */
    private fun getToken(info: String?): String? {
        if(info.isNullOrEmpty()){
            LogUtils.e(TAG, "❌ token为空")
            return null
        }
        // 解析JSON并返回app_token
        return try {
            val json = JSONObject(info)
            json.optString(APP_TOKEN)
        } catch (e: Exception) {
            LogUtils.e(TAG, "❌ token解析异常: ${e.message}")
            null

        }

    }



    //检查是否已授予指定权限
    private fun hasPermission(context: Context, permission: String): Boolean {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    fun warmQuarkAppOnResult(resultCode: Int?, requestCode: Int?, data: Intent?, context: Context, callback: QuakOnekeyLoginCallback){
        // Any of the five conditions, such as RESULT_CANCELED or a request code other than 999,
        // logs the error, records -2002 and returns without calling the callback.
        if(resultCode == null || resultCode != Activity.RESULT_OK || requestCode == null || requestCode != REQUEST_CODE || data == null){
            LogUtils.e(TAG, "warmQuarkAppOnResult error: resultCode: $resultCode requestCode: $requestCode data: $data")
            LoginMonitor.commitFailed("quark", "warmUpFailed", "-2002")
            return
        }
        LoginMonitor.commitSuccess("quark", "warmUpSuccess")
        LogUtils.d(TAG, "warmQuarkAppOnResult data: $data")
        // The extra defaults to false, so a result without login_status is treated as not logged
        // in.
        val loginStatus = data.getBooleanExtra("login_status", false)
        if(loginStatus){
            LogUtils.i(TAG, "夸克App账户已登录")
            // mobile and smsCode are null here, so this login uses the app token alone.
            queryAndQuarkLogin(context, null, null, callback)
        }else{
            LoginMonitor.commitFailed("quark", "notLogin", "-2003")
            LogUtils.i(TAG, "Error: 夸克App账户未登录")
        }

    }

    fun isQuarkAppInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(TARGET_PACKAGE, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun warmupQuarkApp(activity: Context) {
        // startActivityForResult needs an Activity; a plain Context returns before anything is
        // recorded.
        if(activity !is Activity){
            LogUtils.e(TAG, "context is not Activity")
            return
        }
        LoginMonitor.commitSuccess("quark", "startAttempt")
        val intent = Intent()
        //设置目标应用的包名和Activity
        intent.component = ComponentName(TARGET_PACKAGE, TARGET_ACTIVITY)
        intent.setPackage(TARGET_PACKAGE)
        intent.putExtra("request_scene", 1)
        intent.putExtra("back_schema", "wowai://invoke?redirectUrl=wowai%3A//login_page%3FneedQueryQkAppToken%3D1")
        intent.putExtra("back_name", activity.getString(R.string.back_name))
        try {
            // The result arrives in the host Activity's onActivityResult, which must forward it to
            // warmQuarkAppOnResult. A failure to start is caught and recorded as -2002, the same
            // code as a rejected result.
            activity.startActivityForResult(intent, REQUEST_CODE)
        }catch (e: Exception){
            LogUtils.e(TAG, "warmupQuarkApp error: ${e.message}")
            LoginMonitor.commitFailed("quark", "warmUpFailed", "-2002")
        }
    }

    private fun loginWithQkAppToken(
        appToken: String?,
        mobile: String?,
        smsCode: String?,
        callback: QuakOnekeyLoginCallback
    ) {
        LoginMonitor.commitSuccess("quark", "loginAttempt")
        AccountSDKAPI.loginWithQkAppTokenAndMobile(appToken, mobile, smsCode,object : LoginWithQkAppTokenCallback() {
            override fun doThirdpartyAccountMobileAuth(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, thirdpartyToken: String?, openId: String?, thirdpartyMobile: String?) {
                // The SDK's thirdpartyMobile is passed into the interface's tip parameter.
                callback.doThirdpartyAccountMobileAuth(loginType, thirdpartyPlatform, thirdpartyToken, openId, thirdpartyMobile)
            }

            // This only logs; success and failure arrive through their own overrides.
            override fun onLoginComplete() {
                LogUtils.i(TAG, "夸克App账户登录完成")
            }

            override fun onLoginFailed(status: Int, message: String?, tip: String?) {
                // The base class handler runs before the failure is logged and forwarded.
                super.onLoginFailed(status, message, tip)
                LogUtils.e( TAG,
                    "Error: 夸克App账户登录失败，status: $status message: $message tip: $tip"
                )
                callback.onLoginFailed(status, message, tip)
            }

            override fun onLoginSuccess(qkLoginData: QkLoginResponse.QkLoginData?) {
                super.onLoginSuccess(qkLoginData)
                callback.onLoginSuccess(qkLoginData)

            }




        })
    }

}
