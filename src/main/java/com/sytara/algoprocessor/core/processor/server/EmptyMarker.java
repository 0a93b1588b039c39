/*
 * Declares an empty final class that has no fields, methods or state.
 */
package com.sytara.algoprocessor.core.processor.server;

public final class EmptyMarker {
}
