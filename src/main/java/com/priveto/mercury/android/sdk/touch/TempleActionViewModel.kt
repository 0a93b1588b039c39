package com.priveto.mercury.android.sdk.touch

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Carries the temple gestures of an activity to whoever collects state.
 */
class TempleActionViewModel : ViewModel() {
    private val actions = MutableSharedFlow<TempleAction>(extraBufferCapacity = 16)

    val state: Flow<TempleAction> = actions

    fun emit(action: TempleAction) {
        actions.tryEmit(action)
    }
}
