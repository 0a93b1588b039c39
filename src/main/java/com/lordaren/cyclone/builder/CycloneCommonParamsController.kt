/*
 * An internal CommonParamsController that overrides none of the interface's members.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.controller.CommonParamsController

internal class CycloneCommonParamsController : CommonParamsController
