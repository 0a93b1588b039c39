/*
 * Immutable record of one protocol entry: its id, name, version and URL.
 */
package com.alibaba.wow.login.protocol

data class ProtocolBean(val protocolId: String, val protocolName: String, val protocolVersion: String, val protocolURL: String)
