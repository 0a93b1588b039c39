/*
 * An internal SensitiveParamsController that overrides none of the interface's members.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.controller.SensitiveParamsController

internal class CycloneSensitiveParamsController : SensitiveParamsController
