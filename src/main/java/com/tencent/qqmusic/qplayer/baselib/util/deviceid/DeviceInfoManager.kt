/*
 * Gathers device details: the SIM operator code and its mcc and mnc parts, model, manufacturer,
 * Android ID, generated UUIDs, screen size and a fingerprint id. Most values are computed on first
 * read through notEmptyValueDelegate. The Android ID, the timestamped UUID and the Q16 and Q36
 * values are kept in SimpleMMKV, so they outlast a restart. Identity flows in one chain: androidId
 * feeds generateUuid, which gives uuid. FingerPrint reads uuid and the Q36 value when it builds
 * deviceUnique. Many getters near the end only forward to the same few values.
 */
package com.tencent.qqmusic.qplayer.baselib.util.deviceid

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.Global
import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.notEmptyValueDelegate
import com.tencent.qqmusic.qplayer.qqmusiccommon.QQMusicUIConfig
import com.tencent.qqmusiccommon.SimpleMMKV
import java.util.UUID
import com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager as AopTelephonyManager

object DeviceInfoManager {

    private const val TAG = "DeviceInfoManager"

    /**
     * 获取Application
     */
    private val contextLazy: Lazy<Application> = lazy { UtilContext.getApp() as Application }
    /**
     * Resolved on first use, so UtilContext.getApp() only has to return the Application by the
     * time a value needing it is read.
     */
    private val application: Application get() = contextLazy.value

    /**
     * CMCC China Mobile , CU China Unicom , CT China Telecom
     */
    val unicomOperators: Set<String> = setOf("46001", "46006", "46009") // CU
    val telecomOperators: Set<String> = setOf("46003", "46005", "46011", "46012", "46050", "46059") // CT
    val mobileOperators: Set<String> = setOf("46000", "46002", "46007", "46013") // CMCC


    /**
     * SIM 卡就绪时返回运营商编码，否则返回空串
     */
    private fun readSimOperator(context: Context): String {
        val tm: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Gives an empty string when the SIM is not ready or the operator read returns null, so
        // callers never see null.
        return if (TelephonyManager.SIM_STATE_READY == tm.simState) {
            AopTelephonyManager.getSimOperator(tm) ?: ""
        } else ""
    }

    /**
     * 获取唯一标识
     */
    private val deviceUnique: String by notEmptyValueDelegate(initializer = {
        FingerPrint.getFingerPrint(application, FilePathSupplier.fingerPrintIdentityPath)
    })

    /**
     *
     * 机型
     *
     */
    val model: String by notEmptyValueDelegate(initializer = { Build.getMODEL() })

    /**
     * 厂商
     */
    val manufacturer: String by notEmptyValueDelegate(initializer = { Build.getMANUFACTURER() })


    val mccmnc: String by notEmptyValueDelegate(initializer = { readSimOperator(application) })


    /**
     * Split only when the operator code has exactly five characters, e.g. "46001" gives mcc "460".
     * Any other length gives "".
     */
    val mcc: String by notEmptyValueDelegate(initializer = {
        if (mccmnc.length == 5) {
            mccmnc.substring(0, 3)
        } else {
            ""
        }
    })

    val mnc: String by notEmptyValueDelegate(initializer = {
        if (mccmnc.length == 5) {
            // For the same five-character code, mnc is the rest, e.g. "46001" gives "01".
            mccmnc.substring(3)
        } else {
            ""
        }
    })


    private const val SP_KEY_ANDROID_ID = "ANDROID_ID"

    /**
     * Reads the stored ID first. Only when nothing is stored does it query the system setting and
     * save the result, so later calls return the saved value without another query.
     */
    private fun getOnlyAndroidId(): String {
        var androidId = SimpleMMKV.mmkv.getString(SP_KEY_ANDROID_ID, "") ?: ""
        if (androidId.isEmpty()) {
            val context = Global.getContext() ?: UtilContext.getApp()
            androidId = Settings.System.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)
            SimpleMMKV.mmkv.putString(SP_KEY_ANDROID_ID, androidId)
        }
        MLog.info(TAG, "[getOnlyAndroidId] $androidId")
        return androidId
    }

    /**
     * The high 64 bits are the Android ID's hashCode. The low bits are the current time or 0.
     * Without a timestamp the same Android ID always gives the same id. For example, a hash of 1
     * gives "00000000-0000-0001-0000-000000000000", which becomes
     * "00000000000000010000000000000000" once the dashes are removed.
     */
    private fun generateUuid(
        includeTimestamp: Boolean
    ): String {
        val androidId: String = this.androidId
        if (TextUtils.isEmpty(androidId)) {
            MLog.error(TAG, "[getUUid] getUUid error , androidId is empty ")
        }
        return (if (includeTimestamp) {
            UUID(androidId.hashCode().toLong(), System.currentTimeMillis())
        } else {
            UUID(androidId.hashCode().toLong(), 0)
        }).toString().replace("-", "")
    }

    /**
     * Stores the result under the given key and runs the function only while the stored value is
     * empty. If the function returns "", it runs again on the next call.
     */
    private fun getOnlyParam(key: String, function: () -> String): String {
        var param = SimpleMMKV.mmkv.getString(key, "") ?: ""
        if (param.isEmpty()) {
            param = function()
            SimpleMMKV.mmkv.putString(key, param)
        }
        MLog.info(TAG, "[getOnlyParam] key:$key value:$param")
        return param
    }


    /**
     * Untimestamped, so it depends only on androidId and stays stable for the same Android ID.
     */
    val uuid: String by notEmptyValueDelegate(initializer = {
        generateUuid(false)
    })

    /**
     * Timestamped uuid, made once and then read back from MMKV.
     */
    fun getUuid2(): String = getOnlyParam("UUID2") { generateUuid(true) }

    /**
     * 屏幕尺寸,格式如1080*1920
     */
    private var screenSize = ""

    /**
     * Cached only once both dimensions are positive. A call made before QQMusicUIConfig knows the
     * size returns "" and tries again next time. For example, 1080 and 1920 give "1080*1920".
     */
    fun getScreenSize(): String {
        if (TextUtils.isEmpty(screenSize)) {
            val screenWidth: Int = QQMusicUIConfig.getScreenWidth()
            val screenHeight: Int = QQMusicUIConfig.getScreenHeight()

            if (screenWidth > 0 && screenHeight > 0) {
                screenSize = screenWidth.toString() + "*" + screenHeight
            }
        }
        return screenSize
    }

    /**
     * Seeded from MMKV when the object is first used. postQ36 updates only this LiveData, not
     * MMKV.
     */
    private var q36LiveData: MutableLiveData<String> = MutableLiveData(
        SimpleMMKV.mmkv.getString("OSTAR_Q36_VALUE", "") ?: ""
    )
    val q36Data: LiveData<String> = q36LiveData

    fun postQ36(cacheQ36: String) {
        // postValue hands the update to the main thread, so getQ36Value called right after may
        // still return the old value.
        q36LiveData.postValue(cacheQ36)
    }

    /**
     * Held in memory only and "" until setCode is called.
     */
    private var cachedCode = ""

    fun setCode(code: String) {
        cachedCode = code
    }

    /**
     * android id
     */
    val androidId: String by notEmptyValueDelegate(initializer = { getOnlyAndroidId() })


    fun getQ16Value(): String {
        return SimpleMMKV.mmkv.getString("OSTAR_Q16_VALUE", "") ?: ""
    }

    fun getQ36Value(): String {
        return q36LiveData.value ?: ""
    }

    fun getDeviceUniqueTrimmed(): String {
        // Removes at most one leading "-".
        return deviceUnique.removePrefix("-")
    }

    fun getCode(): String {
        return cachedCode
    }

    // The forms under which the SDK's callers read these values.
    val instance: DeviceInfoManager get() = this

    /**
     * The JvmName keeps this getter's JVM name from clashing with the getDeviceUniqueTrimmed()
     * method.
     */
    val deviceUniqueTrimmed: String
        @JvmName("deviceUniqueTrimmedValue") get() = getDeviceUniqueTrimmed()

    /**
     * Renamed for the same reason, so it does not clash with getUuid2().
     */
    val uuid2: String
        @JvmName("uuid2Value") get() = getUuid2()

    val androidId2: String get() = androidId

    @JvmName("deviceUniqueValue")
    fun getDeviceUnique(): String = deviceUnique

    fun getDeviceId(): String = getDeviceUniqueTrimmed()

    fun getUniqueId(): String = getDeviceUniqueTrimmed()

    fun getMcc2(): String = mcc

    fun getMnc2(): String = mnc

    fun getModel2(): String = model
}
