/*
 * Lets the container ask the host for experiment variations, by component and module or by switch
 * name, and ask whether a feature is opened.
 */
package com.taobao.themis.kernel.adapter

import android.content.Context
import com.alibaba.ut.abtest.VariationSet
import com.taobao.themis.kernel.basic.TMSAdapter

/** The host's experiment switches. */
interface IABTestAdapter : TMSAdapter {
    fun activateVariation(component: String, module: String): VariationSet?
    fun activateSwitch(context: Context, switchName: String): VariationSet?
    fun isFeatureOpened(context: Context, featureName: String): Boolean
}
