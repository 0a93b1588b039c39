/*
 * Lists the system app categories phone, SMS, calendar and alarm.
 */
package com.alibaba.wow.notification.common;

public enum SystemAppType {
    PHONE,
    SMS,
    CALENDAR,
    ALARM,
}
