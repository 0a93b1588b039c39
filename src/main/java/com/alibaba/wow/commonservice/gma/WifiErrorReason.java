/*
 * Reasons passed to WifiCallback.onException, numbered 10 to 16, a range separate from the stage
 * codes 0 to 4.
 */
package com.alibaba.wow.commonservice.gma;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WifiErrorReason {
    int INNER_ERROR = 10;
    int IS_NOT_GROUP_OWNER = 11;
    int IS_NOT_OUR_GROUP = 12;
    int PEER_CONFIG_ERROR = 13;
    int PEER_NOTIFY = 14;
    int PARSE_PEER = 15;
    int GROUP_NOT_FOUND = 16;
}
