/*
 * Supplies the key pair, session token, expiry time and service endpoint.
 */
package com.alibaba.wow.transport.api

interface ITransportRequest {
    fun accessKeyId(): String;
    fun accessKeySecret(): String;
    fun securityToken(): String;
    fun expireAt(): Long;
    fun endpoint(): String;
}
