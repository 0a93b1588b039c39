/*
 * Runtime annotation with a required string value and GET and POST constants; it has no @Target.
 */
package com.alibaba.wow.network.mtop.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Method {
    String GET = "GET";
    String POST = "POST";
    String value();
}
