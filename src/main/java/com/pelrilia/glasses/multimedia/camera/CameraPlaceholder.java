/*
 * Declares an empty final class; it holds no fields or methods.
 */
package com.pelrilia.glasses.multimedia.camera;

public final class CameraPlaceholder {
}
