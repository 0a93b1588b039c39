/*
 * Launches a coroutine that collects the fragment view model's state until the scope is cancelled,
 * applying each background URL.
 */
package com.alibaba.wow.wowmaintab.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun CoroutineScope.launchStateCollection(fragment: HomeMainTabFragment) =
    launch {
        fragment.peekViewModel().state.collect(CollectStateCollector(fragment))
    }
