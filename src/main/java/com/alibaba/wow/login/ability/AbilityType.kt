/*
 * Ability kinds whose ordinals AbilityFactory compares against its integer type argument.
 */
package com.alibaba.wow.login.ability

enum class AbilityType {
    SMS_LOGIN, SMS_BIND, CHANGE_BIND, MOBILE_BIND
}
