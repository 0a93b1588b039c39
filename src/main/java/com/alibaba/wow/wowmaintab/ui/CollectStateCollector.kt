package com.alibaba.wow.wowmaintab.ui

import com.alibaba.wow.wowmaintab.ui.mvi.UiState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only homeBgUrl is read from each emitted state; other fields are ignored here.
 */
internal class CollectStateCollector(private val fragment: HomeMainTabFragment) :
    FlowCollector<UiState> {

    override suspend fun emit(values: UiState) {
        collectState(values)
    }

    private fun collectState(state: UiState) {
        fragment.applyBackground(state.homeBgUrl)
    }
}
