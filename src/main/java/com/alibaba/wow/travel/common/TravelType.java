/*
 * Names three travel kinds: taxi, flight and train, with ordinals 0 to 2.
 */
package com.alibaba.wow.travel.common;

public enum TravelType {
    TAXI, FLIGHT, TRAIN
}
