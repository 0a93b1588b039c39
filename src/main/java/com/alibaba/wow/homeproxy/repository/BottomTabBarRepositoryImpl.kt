/*
 * Supplies the bottom tab bar from two sources: a POST mtop request whose nested response is
 * flattened into a BottomTabBarListBean, and a JSON string kept in the MMKV store "Home-Cache"
 * under "home_tab_bar_cache". Every failure path still yields a value: the fetch resumes with an
 * empty bean, which isValid rejects, and the local read falls back to HomeTabConfig's built-in
 * list. isValid checks a fetched list, isChanged compares two beans, and saveLocalBottomTabBar
 * stores whatever string it is given without checking it.
 */
package com.alibaba.wow.homeproxy.repository

import com.alibaba.wow.homeproxy.repository.BottomTabBarRepository.Companion.bizCodeKey
import com.alibaba.wow.homeproxy.repository.BottomTabBarRepository.Companion.pageName
import com.alibaba.wow.homeproxy.repository.BottomTabBarRepository.Companion.extKey
import com.alibaba.wow.homeproxy.repository.BottomTabBarRepository.Companion.extValue
import com.alibaba.wow.homeproxy.repository.BottomTabBarRepository.Companion.sceneIdKey
import com.alibaba.wow.homeproxy.repository.BottomTabBarRepository.Companion.sceneIdValue
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wow.homeproxy.HomeTabConfig
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarItemBean
import com.alibaba.wow.homeproxy.bean.bottom.BottomTabBarListBean
import com.alibaba.wow.homeproxy.bean.bottom.xdt.XdtBottomTabBar
import com.alibaba.wow.homeproxy.bean.bottom.xdt.toBottomTabItemBean
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.data.MTopRequest
import com.tencent.mmkv.MMKV
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BottomTabBarRepositoryImpl : BottomTabBarRepository {

    private val TAG = "BottomTabBar"


    /**
     * 通过 mtop 拉取服务端数据
     * @return 返回 BottomTabBarListBean ，如果失败，返回空的 BottomTabBarListBean()，以便后续流程进行兜底处理。
     */
    override suspend fun fetchServerBottomTabBar(): BottomTabBarListBean =
        suspendCoroutine { continuation ->
            val params = HashMap<String, Any>().apply {
                // The request names the tab page through bizCode, sends ext as an already
                // serialized JSON string rather than a nested map, and adds the fixed sceneId.
                this[bizCodeKey] = pageName
                this[extKey] = extValue
                this[sceneIdKey] = sceneIdValue
            }
            // requestAsync delivers its result to the callback later; suspendCoroutine keeps the
            // caller suspended until a callback method resumes it, and each path below resumes
            // exactly once.
            Network.requestAsync(
                MTopRequest.Builder()
                    .apiName(BottomTabBarRepository.apiName)
                    .needEcode(false)
                    .params(params)
                    .method("POST")
                    .build(),
                object : Callback<XdtBottomTabBar> {
                    override fun onSuccess(result: XdtBottomTabBar?) {
                        result?.children?.let { children ->
                            if (children.isNotEmpty()) {
                                // Only the first grandchild of each top-level child becomes a tab.
                                // For example, children A[a1, a2], B[] and C[c1] give tabs from a1
                                // and c1; children with no grandchildren, or whose first
                                // grandchild converts to null, are skipped.
                                val list = arrayListOf<BottomTabBarItemBean>()
                                result.children.forEach {
                                    if (!it.children.isNullOrEmpty()) {
                                        it.children[0].toBottomTabItemBean()?.let { bottomTabBarItem ->
                                            list.add(bottomTabBarItem)
                                        }
                                    }
                                }
                                BottomTabBarListBean(list).also {
                                    HomeProxyLog.logDebug(TAG, "fetch server bottom tab bar data: $it")
                                    // One item missing img, targetUrl or title discards the whole
                                    // list, not just that item. If every child was skipped, the
                                    // list is empty and also ends here as an empty bean.
                                    if (isValid(it)) {
                                        continuation.resume(it)
                                    } else {
                                        continuation.resume(BottomTabBarListBean())
                                        HomeProxyLog.logError(TAG, "data from server is not valid, return empty value")
                                    }
                                }
                                // Leaves onSuccess so the fallback resume below does not run;
                                // resuming the same continuation twice would throw.
                                return
                            }
                        }
                        // Reached only when the result, its children, or the children list is null
                        // or empty.
                        continuation.resume(BottomTabBarListBean())
                        HomeProxyLog.logError(TAG, "fetch bottom tab bar failed! result is null or children is null or empty")
                    }

                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                        continuation.resume(BottomTabBarListBean())
                        HomeProxyLog.logError(TAG, "fetch server bottom tab bar data failed! errorCode:$errorCode,errorMessage:$errorMessage")
                    }
                }
            )
        }


    /**
     * 获取本地存储的 bottom tab bar
     * @return 就是直接使用 [MMKV]
     */
    override fun getLocalBottomTabBar(): BottomTabBarListBean {
        // Each call reopens the store by ID, so this read and the write in saveLocalBottomTabBar
        // must use the same ID and key.
        val mmkv = MMKV.mmkvWithID("Home-Cache", MMKV.SINGLE_PROCESS_MODE)
        val cacheDataString = mmkv.decodeString("home_tab_bar_cache", "")
        // A missing key gives the empty default, so before anything has been saved the built-in
        // tab list is used.
        if (TextUtils.isEmpty(cacheDataString)) {
            HomeProxyLog.logDebug(TAG, "no local cache, fetch default bottom tab bar data success")
            return HomeTabConfig.createTabBarList()
        } else {
            return try {
                // The cached value is returned without passing through isValid, so any string that
                // parses is used as it is.
                JSON.parseObject(cacheDataString, BottomTabBarListBean::class.java)
                    .also {
                        HomeProxyLog.logDebug(TAG, "fetch local cache bottom tab bar data success")
                    }
            } catch (ex: Exception) {
                // logError's return value is not used; run only orders the fallback after the log,
                // so a parse error yields the built-in list.
                HomeProxyLog.logError(TAG, "fetch local cache bottom tab bar data error: $ex").run {
                    HomeTabConfig.createTabBarList()
                }
            }
        }
    }

    /**
     * 存储服务端的数据，直接写入 [MMKV]
     */
    override fun saveLocalBottomTabBar(result: String) {
        val mmkv = MMKV.mmkvWithID("Home-Cache", MMKV.SINGLE_PROCESS_MODE)
        mmkv.encode("home_tab_bar_cache", result)
    }

    /**
     * 验证逻辑:
     * 1. list值必须不为空，才是有效的
     * 2. 每一项的 img、targetUrl、title 都不能为空
     */
    override fun isValid(bottomTabBarListBean: BottomTabBarListBean?): Boolean {
        if (bottomTabBarListBean == null || bottomTabBarListBean.list.isNullOrEmpty()) {
            return false
        }
        // Stops at the first incomplete item and logs only that one.
        bottomTabBarListBean.list?.forEach {
            if (it.img.isNullOrEmpty() || it.targetUrl.isNullOrEmpty() || it.title.isNullOrEmpty()) {
                HomeProxyLog.logError(TAG, "bottom tab bar data is not valid, bottomTabBarBean: $it")
                return false
            }
        }
        return true
    }

    override fun isChanged(cache: BottomTabBarListBean, server: BottomTabBarListBean): Boolean {
        // Different hash codes decide at once; equal hashes fall through to equals, so the result
        // always matches cache != server and depends on the bean's equals.
        return if (cache.hashCode() != server.hashCode()) true else cache != server
    }
}
