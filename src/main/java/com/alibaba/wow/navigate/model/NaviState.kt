/*
 * Four fixed states whose ordinals follow declaration order, START 0 through STOP_NAVI 3.
 */
package com.alibaba.wow.navigate.model

enum class NaviState {
    START,
    ARRIVE_DESTINATION,
    END_EMULATOR,
    STOP_NAVI
}
