package com.alibaba.wow.wowmaintab.data

/**
 * A card change posted on the EventBus to the home tab: type 0 adds or updates the card, 1 updates
 * it in place, 2 removes it.
 */
data class EventCardEvent(
    val type: Int,
    val cardEventBean: CardEventBean?
)
