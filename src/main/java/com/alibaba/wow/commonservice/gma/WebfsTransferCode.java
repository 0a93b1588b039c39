/*
 * Result codes for webfs transfers: 0 for success and 500 to 503 for failures. Source retention
 * means the annotation itself is dropped at compile time.
 */
package com.alibaba.wow.commonservice.gma;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebfsTransferCode {

    int OK = 0;

    int INTERNAL_ERROR = 500;

    int TIMEOUT = 501;

    int DIRECTORY_EMPTY = 502;

    int INTERRUPTED_BY_OTHER_TASKS = 503;

}
