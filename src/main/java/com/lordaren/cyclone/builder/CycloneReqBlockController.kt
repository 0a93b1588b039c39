/*
 * An internal ReqBlockController that overrides none of the interface's members.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.controller.ReqBlockController

internal class CycloneReqBlockController : ReqBlockController
