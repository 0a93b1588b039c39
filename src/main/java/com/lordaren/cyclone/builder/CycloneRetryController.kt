/*
 * An internal RetryController that overrides none of the interface's members.
 */
package com.lordaren.cyclone.builder

import com.lordaren.cyclone.builder.controller.RetryController

internal class CycloneRetryController : RetryController
