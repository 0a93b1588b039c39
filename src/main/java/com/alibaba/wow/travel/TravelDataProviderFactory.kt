/*
 * Returns a new provider for each call. Only TAXI is mapped; any other type throws
 * IllegalArgumentException.
 */
package com.alibaba.wow.travel

import com.alibaba.wow.travel.base.TravelDataProvider
import com.alibaba.wow.travel.common.TravelType
import com.alibaba.wow.travel.datasource.TaxiProvider

object TravelDataProviderFactory {

    fun create(providerType: TravelType): TravelDataProvider = when (providerType) {
        TravelType.TAXI -> TaxiProvider()
        else -> throw IllegalArgumentException("Unknown provider type: $providerType")
    }
}
