/*
 * Inherits every AttributesMap limit and rendering rule unchanged, adding no members.
 */
package com.efs.qkop_platform_tracing;

public class ResourcesMap extends AttributesMap {
}
