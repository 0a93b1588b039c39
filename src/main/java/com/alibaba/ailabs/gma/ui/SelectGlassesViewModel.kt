/*
 * Loads the available glasses types from DeviceRequestApi and publishes them through the
 * glassesTypes LiveData. Callers observe glassesTypes and call getAllGlassesTypes to trigger a
 * load. Failures and empty responses are only logged, so observers keep the last posted value.
 */
package com.alibaba.ailabs.gma.ui

import androidx.lifecycle.MutableLiveData
import com.alibaba.ailabs.gma.mtop.DeviceRequestApi
import com.alibaba.ailabs.gma.mtop.model.SelectGlassesBean
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback

class SelectGlassesViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "GMA.SelectGlassesViewModel"
    }

    private val glassesTypesData = MutableLiveData<ArrayList<SelectGlassesBean>>()

    /**
     * Returns the same object as the private field, so anyone holding it can both observe it and
     * post to it.
     */
    val glassesTypes: MutableLiveData<ArrayList<SelectGlassesBean>>
        get() = glassesTypesData

    fun getAllGlassesTypes() {
        // The call is built inside launchIO and run through enqueue. The result arrives in the
        // callback, not as the value of this block.
        launchIO({
            val apiService = Network.getService(DeviceRequestApi::class.java)
            val queryGlassesTypes = apiService.queryGlassesTypes()
            queryGlassesTypes.enqueue(object : Callback<ArrayList<SelectGlassesBean>> {
                override fun onSuccess(data: ArrayList<SelectGlassesBean>?) {
                    // A null or empty list is dropped, so observers get no update and no
                    // empty-state signal.
                    if (data.isNullOrEmpty()) {
                        LogUtils.d(TAG, "selectGlassesList is null or empty.")
                        return
                    }
                    LogUtils.d(TAG, "selectGlassesList glasses:${data}")
                    // postValue can be called from any thread and delivers the value to observers
                    // on the main thread.
                    glassesTypes.postValue(data)
                }

                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    LogUtils.d(TAG, "getAllGlassesTypes errorCode:${errorCode}, errorMsg:${errorMsg}")
                }
            })
        })
    }
}
