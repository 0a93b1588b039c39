/*
 * Defines the string keys for each kind of usual info as compile-time constants.
 */
package com.alibaba.wow.navigate.model

object UsualInfoType {
    const val HOME: String = "home"
    const val COMPANY: String = "company"
    const val FAVORITE_ADDRESS: String = "favoriteAddress"

    /**
     * 车牌
     */
    const val LICENSE_PLATE: String = "licensePlate"
}
