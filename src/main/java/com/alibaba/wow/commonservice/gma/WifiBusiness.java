/*
 * Business ids for Wi-Fi sessions: 1 for photos and 2 for streaming. WifiPeer starts with the
 * photos id.
 */
package com.alibaba.wow.commonservice.gma;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WifiBusiness {
    int BUSINESS_ID_PHOTOS = 1;
    int BUSINESS_ID_STREAM = 2;
}
