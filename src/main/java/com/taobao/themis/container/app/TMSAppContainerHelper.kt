package com.taobao.themis.container.app

import android.os.Bundle
import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.solution.TMSSolutionType

/** What launch interceptors may do with a container activity's instance. */
class TMSAppContainerHelper(private val activity: TMSBaseActivity) {

    /** Reopens the instance's page on url. */
    fun a(url: String, extras: Bundle?) {
        extras?.let { activity.intent.putExtras(it) }
        activity.getTMSInstance()?.reload(url)
    }

    /** Registers a render listener with the instance, if it runs that kind of content. */
    fun d(solutionType: TMSSolutionType, listener: TMSInstance.IRenderListener) {
        val instance = activity.getTMSInstance() ?: return
        if (instance.getSolutionType() == solutionType) {
            instance.B0(listener)
        }
    }
}
