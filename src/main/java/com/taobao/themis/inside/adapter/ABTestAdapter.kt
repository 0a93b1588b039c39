/*
 * Implements IABTestAdapter by passing each call straight to an A/B library: UTABTest for
 * variations, EVO for synchronous switches and ABGlobal for feature flags, returning their results
 * unchanged.
 */
package com.taobao.themis.inside.adapter

import android.content.Context
import com.alibaba.evo.EVO
import com.alibaba.ut.abtest.UTABTest
import com.alibaba.ut.abtest.VariationSet
import com.taobao.android.ab.api.ABGlobal
import com.taobao.themis.kernel.adapter.IABTestAdapter

class ABTestAdapter : IABTestAdapter {
    override fun activateVariation(component: String, module: String): VariationSet? {
        return UTABTest.activate(component, module)
    }

    override fun activateSwitch(context: Context, switchName: String): VariationSet? {
        return EVO.activateSync(context, switchName)
    }

    override fun isFeatureOpened(context: Context, featureName: String): Boolean {
        return ABGlobal.isFeatureOpened(context, featureName)
    }
}
