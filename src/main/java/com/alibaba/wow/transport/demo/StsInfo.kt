/*
 * Temporary credential fields; expiration is a timestamp string that DemoRequest parses later.
 */
package com.alibaba.wow.transport.demo

data class StsInfo(
    var accessKeyId: String? = null,
    var accessKeySecret: String? = null,
    var securityToken: String? = null,
    var expiration: String? = null,
)
