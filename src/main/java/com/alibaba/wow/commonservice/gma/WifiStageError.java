/*
 * Stage codes 0 to 4 telling where a Wi-Fi failure happened, passed first to
 * WifiCallback.onException.
 */
package com.alibaba.wow.commonservice.gma;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WifiStageError {
    int CREATE_GROUP_STAGE = 0;
    int REMOVE_GROUP_STAGE = 1;
    int P2P_GROUP_INFO_STAGE = 2;
    int P2P_CONNECT_CHANGE_STAGE = 3;
    int PEER_STAGE = 4;
}
