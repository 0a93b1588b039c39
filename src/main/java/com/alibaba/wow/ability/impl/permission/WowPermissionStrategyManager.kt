/*
 * Turns business permission keys into Android permission checks and requests, and reports the
 * outcome through result objects. checkBizPermissions and wowRequest look each key up in
 * WowGroupedPermissionManifest's groups and get the Android permissions behind each matched key
 * from WowPermissionStrategyFactory. One then checks the grant state at once; the other starts an
 * intercepted request whose listener gives every key the same status. wowRequestPermission skips
 * the group lookup and reports one result code per permission through WowPermissionResult.
 */
package com.alibaba.wow.ability.impl.permission

import android.app.Activity
import android.content.Context
import com.alibaba.wow.ability.impl.R
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.api.PermissionCallback
import com.taobao.android.abilityidl.ability.PermissionRequestParams
import com.taobao.android.abilityidl.ability.PermissionRequestPermissionParams
import com.taobao.tao.log.TLog

object WowPermissionStrategyManager {

    const val TAG = "PermissionAbilityTAG"

    /**
     * Reports grant state without prompting. A null array gives UNKNOWN_BIZ_ERROR, and keys that
     * resolve to no Android permissions give PERMISSIONS_GROUP_ERROR. Otherwise every non-null key
     * gets the same AUTHORIZED or DENIED status.
     */
    fun checkBizPermissions(
        context: Context?,
        permissionKeys: Array<String?>?): WowGroupedPermissionResult {

        if (permissionKeys == null ) {
            TLog.logi(TAG,"checkBizPermissions","Error : permissionKeys == null")
            return WowGroupedPermissionResult(false,
                emptyMap<String, String>(),
                "UNKNOWN_BIZ_ERROR",
                "The context or bizName parameter is empty")
        }

        val permissionGroups = WowGroupedPermissionManifest.permissionGroups
        // permissionsGroups and permissionsKeys are parallel lists: entry i of each comes from the
        // same matched key, so they always have equal length.
        val permissionsGroups = mutableListOf<String>()
        val permissionsKeys = mutableListOf<String?>()
        val permissionsParams = mutableListOf<String>()

        // Each key takes the first group, in the map's key order, whose list contains it, and the
        // break keeps a key that sits in several groups from being added twice. For example, keys
        // [x, y] with only x in group G give groups [G] and keys [x].
        permissionKeys.iterator().forEach { permission ->
            for (group in permissionGroups.keys) {
                if (permissionGroups[group]?.contains(permission) == true) {
                    permissionsGroups.add(group)
                    permissionsKeys.add(permission)
                    break
                }
            }
        }
        // Each group is paired with the key that matched it; keys with no group are skipped.
        for (index in 0 until permissionsGroups.size) {
            if (permissionKeys.size > index)
                permissionsParams.addAll(
                    WowPermissionStrategyFactory.getRequestCheckPermissions(
                        permissionsGroups[index],
                        permissionsKeys.get(index)
                    )
                )
        }
        if(permissionsParams.isNotEmpty()){
            // isGrant returns one Boolean for the whole array, so every key gets the same status,
            // even keys that matched no group. For example, keys [x, y] with isGrant false give
            // {x=DENIED, y=DENIED}.
            val isGrant = Permission.isGrant(context, permissionsParams.toTypedArray())
            var checkPermissionResult: MutableMap<String, String> = mutableMapOf()
            permissionKeys.iterator().forEach {
                if (it != null) {
                    if (isGrant) {
                        checkPermissionResult[it] = "AUTHORIZED"
                    } else {
                        checkPermissionResult[it] = "DENIED"
                    }
                }
            }

            val permissionResult= WowGroupedPermissionResult(true, checkPermissionResult, 1)
            TLog.logi(TAG,"checkBizPermissions","Success :checkPermissionResult map = " + checkPermissionResult)
            return permissionResult
        }else{
            TLog.logi(TAG,"checkBizPermissions","Error : The permissions parameter is not in the same group of contents")
            return WowGroupedPermissionResult(false, emptyMap<String, String>(),
                "PERMISSIONS_GROUP_ERROR",
                "The permissions parameter is not in the same group of contents")
        }
    }




    
    /**
     * Asks for the Android permissions behind each business key. onResult gets one status shared
     * by all the keys, from whichever listener method fires.
     */
    fun wowRequest(
        permissionRequestParams: PermissionRequestParams,
        context: Activity,
        external: Boolean,
        onResult: (WowGroupedPermissionResult) -> Unit
    ) {
        // These are the caller's original keys, and they, not the resolved Android permissions,
        // become the keys of every result map below.
        val permissions = permissionRequestParams.permissions.toTypedArray()
        val permissionGroups = WowGroupedPermissionManifest.permissionGroups
        val permissionsGroups = mutableListOf<String>()
        val permissionsKeys = mutableListOf<String>()
        val permissionsParams = mutableListOf<String>()


        // This is the same first-match group lookup as in checkBizPermissions; a key found in no
        // group adds nothing to permissionsParams.
        permissions.iterator().forEach { permission ->
            for (group in permissionGroups.keys) {
                if (permissionGroups[group]?.contains(permission) == true) {
                    permissionsGroups.add(group)
                    permissionsKeys.add(permission)
                    break
                }
            }
        }

        for (index in 0 until permissionsGroups.size) {
            if (permissions.size > index)
                permissionsParams.addAll(
                    WowPermissionStrategyFactory.getRequestCheckPermissions(
                        permissionsGroups[index],
                        permissionsKeys.get(index)
                    )
                )
        }

        // The interceptor is built from the comma-joined original keys, the localized request text
        // and bizName. It is built before the empty check, even when no request follows.
        val intercept = WowPermissionStrategyFactory.createPermissionIntercept(
            permissions.joinToString(),
            context.getString(R.string.wow_permission_request),
            permissionRequestParams.bizName,
        )
        if(permissionsParams.isNotEmpty()){
            val permissionApi = Permission.with(context)


            // The interceptor and listener are attached in the chain before start() launches the
            // request.
            permissionApi.request(*permissionsParams.toTypedArray()).intercept(intercept).setListener(object :
                PermissionCallback {
                // onFailure, onFailureForever and onError all mark every original key DENIED,
                // whatever the denied list holds, and still pass true as the first argument.
                override fun onFailure(deniedPermissions: List<String>?, context: Context?) {
                    var checkPermissionResult: MutableMap<String, String> = mutableMapOf()
                    permissions.iterator().forEach {
                        checkPermissionResult[it] = "DENIED"
                    }
                    val result= WowGroupedPermissionResult(true, checkPermissionResult, 1)
                    onResult(result)
                    TLog.logi(TAG,"wowRequest","Error : onFailure map = " + checkPermissionResult)
                }

                override fun onFailureForever(deniedPermissions: List<String>?, context: Context?) {
                    var checkPermissionResult: MutableMap<String, String> = mutableMapOf()
                    permissions.iterator().forEach {
                        checkPermissionResult[it] = "DENIED"
                    }
                    val result= WowGroupedPermissionResult(true, checkPermissionResult, 1)
                    onResult(result)
                    TLog.logi(TAG,"wowRequest","Error : onFailureForever map = " + checkPermissionResult)
                }

                override fun onError(code: Int) {
                    var checkPermissionResult: MutableMap<String, String> = mutableMapOf()
                    permissions.iterator().forEach {
                        checkPermissionResult[it] = "DENIED"
                    }
                    val result= WowGroupedPermissionResult(true, checkPermissionResult, 1)
                    onResult(result)
                    TLog.logi(TAG,"wowRequest","Error : onError map = " + checkPermissionResult)
                }

                // Success marks every original key AUTHORIZED; for example, keys [x, y] give
                // {x=AUTHORIZED, y=AUTHORIZED}.
                override fun onSuccess() {
                    var checkPermissionResult: MutableMap<String, String> = mutableMapOf()
                    permissions.iterator().forEach {
                        checkPermissionResult[it] = "AUTHORIZED"
                    }
                    val result= WowGroupedPermissionResult(true, checkPermissionResult, 1)
                    onResult(result)
                    TLog.logi(TAG,"wowRequest","Success : onSuccess  map = " + checkPermissionResult)
                }

            }).start()
        }else{
            // An empty permissionsParams means no key matched a group, so no request is started
            // and the caller gets UNKNOWN_BIZ_ERROR at once.
            val result = WowGroupedPermissionResult(false, emptyMap<String, String>(),
                "UNKNOWN_BIZ_ERROR",
                "The context or bizName parameter is empty")
            onResult(result)
            TLog.logi(TAG,"wowRequest","Error : The context or bizName parameter is empty")
        }
    }

    /**
     * Requests Android permissions directly and returns a result code for each one instead of a
     * grouped status map.
     */
    fun wowRequestPermission(
        permissionRequestParams: PermissionRequestPermissionParams,
        context: Activity,
        external: Boolean,
        onResult: (WowPermissionResult) -> Unit
    ) {
        val permissions = permissionRequestParams.permissions.toTypedArray()
        var androidStringPermissions=mutableListOf<String>()

        // Each key is prefixed with the Android namespace, so CAMERA becomes
        // android.permission.CAMERA; keys must be bare permission names. The interceptor text
        // still uses the unprefixed keys.
        for(index in 0 until permissions.size){
            androidStringPermissions.add("android.permission."+permissions[index])
        }



        val intercept = WowPermissionStrategyFactory.createPermissionIntercept(
            permissions.joinToString(),
            context.getString(R.string.wow_permission_request),
            permissionRequestParams.bizName,
        )
        if(androidStringPermissions.isNotEmpty()){
            val permissionApi = Permission.with(context)


            permissionApi.request(*androidStringPermissions.toTypedArray()).intercept(intercept).setListener(object :
                PermissionCallback {
                // Inside these listener methods the parameter permissions is the denied list and
                // shadows the outer key array, so the requested names come from
                // androidStringPermissions.
                override fun onFailure(permissions: List<String>?, context: Context?) {
                    var AllPermissions=androidStringPermissions.toTypedArray()
                    var grantResults = IntArray(androidStringPermissions.size) { if (permissions == null) -1 else 0 }
                    // A null denied list marks every entry -1 ("SYS DINED"); otherwise only the
                    // entries named in the denied list are set to -1.
                    if (permissions != null) {
                        for (index in 0 until androidStringPermissions.size) {
                            if (index < grantResults.size)
                                grantResults[index] = 0
                            AllPermissions.set(index, androidStringPermissions[index])
                            // an entry named in the denied list is marked as denied
                            for (deniedIndex in 0 until permissions.size) {
                                // Matching is exact string equality against the prefixed names.
                                // For example, requesting [android.permission.CAMERA,
                                // android.permission.RECORD_AUDIO] with denied
                                // [android.permission.CAMERA] gives codes [-1, 0] and statuses
                                // ["SYS DINED", ""].
                                if (index < grantResults.size && permissions[deniedIndex] == androidStringPermissions[index])
                                    grantResults[index] = -1
                            }
                        }
                    }
                    // ok stays true here; the outcome is carried by the codes for each permission.
                    val permissionResult=WowPermissionResult.create(AllPermissions,grantResults,true)
                    onResult(permissionResult)
                    TLog.logi(TAG,"wowRequestPermission","Error : failure allPermissions = " + AllPermissions)
                }

                override fun onFailureForever(permissions: List<String>?, context: Context?) {
                    var AllPermissions=androidStringPermissions.toTypedArray()
                    // IntArray starts at 0, so unlike in onFailure, a null denied list leaves
                    // every entry at the granted code, and every status is empty.
                    var grantResults = IntArray(androidStringPermissions.size)
                    if (permissions != null) {
                        for (index in 0 until androidStringPermissions.size) {
                            if (index < grantResults.size)
                                grantResults[index] = 0
                            AllPermissions.set(index, androidStringPermissions[index])
                            for (deniedIndex in 0 until permissions.size) {
                                if (index < grantResults.size && permissions[deniedIndex] == androidStringPermissions[index])
                                    grantResults[index] = -1
                            }
                        }
                    }

                    val permissionResult=WowPermissionResult.create(AllPermissions,grantResults,true)
                    onResult(permissionResult)
                    TLog.logi(TAG,"wowRequestPermission","Error : foreverFailure allPermissions = " + AllPermissions)
                }

                override fun onError(code: Int) {
                    var grantResults = IntArray(androidStringPermissions.size)
                    for (index in 0 until androidStringPermissions.size) {
                        if (index < grantResults.size)
                            // Every entry takes the error code itself and ok is false. create maps
                            // the code through its table, so -1 gives "SYS DINED" for all entries
                            // and any code outside 0 to -3 gives "UNKNOWN STATUS".
                            grantResults[index] = code
                    }
                    val permissionResult=WowPermissionResult.create(androidStringPermissions.toTypedArray(),grantResults,false)
                    onResult(permissionResult)
                    TLog.logi(TAG,"wowRequestPermission","Error : onError code = " + code)
                }

                override fun onSuccess() {
                    var AllPermissions=androidStringPermissions.toTypedArray()
                    // Every code is 0, which equals PackageManager.PERMISSION_GRANTED, so every
                    // status is empty.
                    var grantResults = IntArray(AllPermissions.size)
                    for (i in 0 until AllPermissions.size) {
                        if (i < grantResults.size)
                            grantResults[i] = 0
                    }
                    val permissionResult=WowPermissionResult.create(AllPermissions,grantResults,true)
                    onResult(permissionResult)
                    TLog.logi(TAG,"wowRequestPermission","Success : onSuccess  permissions = " + AllPermissions)
                }

            }).start()
        }else{
            // With no keys nothing is requested. create gets an empty name array and a one-element
            // code array, so its loop runs zero times and the result holds a single empty status
            // with ok false.
            onResult(WowPermissionResult.create(androidStringPermissions.toTypedArray(),intArrayOf(1),false))
            TLog.logi(TAG,"wowRequestPermission","Error : The context or bizName parameter is empty")
        }
    }
    
}
