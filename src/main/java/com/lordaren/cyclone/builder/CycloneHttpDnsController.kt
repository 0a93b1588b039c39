/*
 * An internal HttpDnsController that keeps every default behaviour of the interface.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.controller.HttpDnsController

internal class CycloneHttpDnsController : HttpDnsController
