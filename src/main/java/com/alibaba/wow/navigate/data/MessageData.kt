/*
 * An empty serializable type with no fields or behaviour.
 */
package com.alibaba.wow.navigate.data

import java.io.Serializable

class MessageData() : Serializable
