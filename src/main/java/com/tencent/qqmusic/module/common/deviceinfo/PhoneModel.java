package com.tencent.qqmusic.module.common.deviceinfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a string that names a phone model (Build.MODEL), as PhoneModelUtil compares them. */
@Retention(RetentionPolicy.SOURCE)
public @interface PhoneModel {
}
