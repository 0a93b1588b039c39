/*
 * An empty final class with no members, state or behavior.
 */
package com.pelrilia.glasses.smart.scene.cityguide;

public final class CityGuideMarker {
}
